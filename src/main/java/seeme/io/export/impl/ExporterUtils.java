/*
 * Renders a model into an in-memory RGB image for the image exporters, and checks whether Image
 * I/O can write a format. The two-argument renderModel takes the model's own bounds and passes
 * them to the three-argument one. That method builds a zoomed transformation and allocates a white
 * canvas with a 15-pixel margin. It then draws the model with an export profile, the layers and an
 * optional watermark. The caller owns the returned image; the exporters flush it after encoding.
 * Both render methods read the profile and layer managers from the global context, so that context
 * must be set up first.
 */
package seeme.io.export.impl;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.swing.Icon;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.LayerManager;
import seeme.canvas.tools.Transformation;
import seeme.io.export.IExportOptions;
import seeme.model.structure.Model;
import seeme.profiles.IProfile;
import seeme.profiles.ProfileManager;
import seeme.system.SeeMeContextFactory;

public class ExporterUtils
{
   private static final Logger LOGGER = Logger.getLogger(ExporterUtils.class);

   /**
    * Be aware that this method can throw an {@link OutOfMemoryError} if
    * insufficient memory is available.
    * 
    * @throws OutOfMemoryError
    *            if insufficient memory is available.
    */
   public static BufferedImage renderModel(Model model, IExportOptions aExportContext)
      throws OutOfMemoryError
   {
      Validate.notNull(model, "Parameter 'model' must not be null.");
      // Using the model's full bounds makes the image cover the whole model.
      return renderModel(model, aExportContext, model.getBounds());
   }

   /**
    * Be aware that this method can throw an {@link OutOfMemoryError} if
    * insufficient memory is available.
    * 
    * @throws OutOfMemoryError
    *            if insufficient memory is available.
    */
   public static BufferedImage renderModel(Model model, IExportOptions aExportContext,
      Rectangle2D aBounds) throws OutOfMemoryError
   {
      Validate.notNull(model, "Parameter 'model' must not be null.");
      Validate.notNull(aExportContext, "Parameter 'options' must not be null.");
      Validate.notNull(aBounds, "Parameter 'bounds' must not be null.");

      double zoom = aExportContext.getExportZoom();
      // Maps model coordinates to pixels with the export zoom, taking the bounds' top-left corner
      // as origin, so the bounds start at pixel 0,0 before the margin is added.
      final Transformation transformation = new Transformation();
      transformation.setZoom(zoom);
      Point2D.Double origin = new Point2D.Double(aBounds.getX(), aBounds.getY());
      transformation.setOrigin(origin);
      final Rectangle viewBounds = transformation.toView(aBounds);
      // The extra 30 pixels give a 15-pixel margin on each side, matching the translate below. For
      // example, if toView yields 200 by 100, the image is 230 by 130 and the logged estimate is
      // 230*130*3 = 89,700 bytes.
      int width = viewBounds.width + 30;
      int height = viewBounds.height + 30;
      int bpp = 3;
      long total = (long) width * height * bpp;
      // The estimate and the free heap are only logged; no allocation is refused because of them.
      long free = Runtime.getRuntime().freeMemory();
      String message = MessageFormat.format("{0, number, #,##0} Bytes; width={1}px; height={2}px; bpp={3}; (free={4} Bytes)",
         total, width, height, bpp, free);
      LOGGER.debug("allocation plan: " + message);

      BufferedImage result;
      try
      {
         result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      }
      catch (OutOfMemoryError oome)
      {
         // The failing plan is logged at error level, then the error is rethrown unchanged to the
         // caller.
         LOGGER.error("image memory allocation failed: " + message);
         throw oome;
      }
      Graphics2D g = (Graphics2D) result.getGraphics();
      if (aExportContext.isAntiAliasing())
      {
         g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
      }
      // Fills the whole image, margin included, since TYPE_INT_RGB has no transparency.
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, width, height);
      // Moves drawing into the margin, so everything drawn afterwards, watermark included, is
      // offset by 15 pixels.
      g.translate(15, 15);
      ProfileManager profileManager = SeeMeContextFactory.getContext().getProfileManager();
      IProfile profile = profileManager.createUnselectedProfile(aExportContext.getExportProfile());
      model.draw(g, transformation, profile, null);

      LayerManager layerManager = SeeMeContextFactory.getContext().getLayerManager();
      // Layers are optional; without a layer manager only the model is drawn.
      if (layerManager != null)
      {
         layerManager.printLayers(g, transformation);
      }
      if (aExportContext.getWatermark() != null)
      {
         Icon imageIcon = aExportContext.getWatermark();
         int GAP = 5;
         // The icon is first painted into an ARGB buffer with the configured alpha, so its
         // transparency is applied once before the buffer is copied onto the image.
         BufferedImage watermark = new BufferedImage(imageIcon.getIconWidth(),
            imageIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
         Graphics2D g2D = (Graphics2D) watermark.getGraphics();
         g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            aExportContext.getWatermarkTransparency()));
         imageIcon.paintIcon(null, g2D, 0, 0);

         // With the 15-pixel translate, the watermark lands at x = 20 and y = 15 + height -
         // iconHeight - 5, near the bottom-left of the drawn bounds.
         g.drawImage(watermark, GAP, viewBounds.height - imageIcon.getIconHeight()
            - GAP, null);
      }
      return result;
   }

   /**
    * Returns true when Image I/O has at least one writer for the uppercased format name; a null
    * format throws NullPointerException from toUpperCase.
    */
   public static boolean isFormatAvailableByJAI_IIO(String format)
   {
      Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(format.toUpperCase());
      return iter != null && iter.hasNext();
   }
}
