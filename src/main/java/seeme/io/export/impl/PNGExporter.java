/*
 * Exports a model as PNG by rendering it with renderModel and handing the image to ImageIO.write,
 * which encodes it onto the caller's stream.
 */
package seeme.io.export.impl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import seeme.io.SeeMeFileFilter;
import seeme.io.export.ExportException;
import seeme.io.export.IExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.model.structure.Model;

public class PNGExporter
   extends AbstractExporterBase
{
   public static final String contentType = "image/png";
   public static final String ID = "png";

   public void adjustOptions(IExportOptionsPanel options)
   {
      options.adjustOptions(true, true, false, true);
   }

   public String getDescription()
   {
      return "Portable Network Graphics";
   }

   public SeeMeFileFilter getFileFilter()
   {
      return SeeMeFileFilter.PNG;
   }

   public String getID()
   {
      return ID;
   }

   public String getName()
   {
      return "PNG";
   }

   public void export(Model model, OutputStream out, IExportOptions options,
      URL aTargetURL) throws ExportException, IOException
   {
      // might throw OutOfMemory
      BufferedImage image = ExporterUtils.renderModel(model, options);
      // ImageIO.write leaves the OutputStream open, so the caller still owns it and closes it.
      ImageIO.write(image, "PNG", out);
      // Releases the image's cached resources once it has been encoded.
      image.flush();
   }

   public String getContentType()
   {
      return contentType;
   }
}
