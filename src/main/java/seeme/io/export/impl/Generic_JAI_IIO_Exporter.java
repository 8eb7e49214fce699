/*
 * Base for exporters that write through a Java Image I/O writer chosen by format name. Subclasses
 * pass an ID, display name, description, Image I/O format name and file filter to the constructor,
 * and the getters return them unchanged. export renders the model and wraps the caller's stream in
 * an ImageOutputStream. It writes the image with the writer's default parameters and no metadata,
 * then releases the writer and the image.
 */
package seeme.io.export.impl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.lang.Validate;

import seeme.io.SeeMeFileFilter;
import seeme.io.export.ExportException;
import seeme.io.export.IExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.model.structure.Model;

public abstract class Generic_JAI_IIO_Exporter
   extends AbstractExporterBase
{
   protected final String itsId;
   protected final String itsName;
   protected final String itsDescription;
   protected final String itsIioType;
   protected final SeeMeFileFilter itsFileFilter;

   /**
    * Every argument except the description must be non-null, so getDescription may return null.
    */
   protected Generic_JAI_IIO_Exporter(String aId, String aName, String aDescription,
      String aIioType, SeeMeFileFilter aFileFilter)
   {
      Validate.notNull(aId, "Parameter 'aId' must not be null.");
      Validate.notNull(aName, "Parameter 'aName' must not be null.");
      Validate.notNull(aFileFilter, "Parameter 'aFileFilter' must not be null.");
      Validate.notNull(aIioType, "Parameter 'aIioType' must not be null.");

      itsId = aId;
      itsName = aName;
      itsDescription = aDescription;
      itsIioType = aIioType;
      itsFileFilter = aFileFilter;

   }

   public void adjustOptions(IExportOptionsPanel options)
   {
      options.adjustOptions(true, true, false, true);
   }

   public String getDescription()
   {
      return itsDescription;
   }

   public SeeMeFileFilter getFileFilter()
   {
      return itsFileFilter;
   }

   public String getID()
   {
      return itsId;
   }

   public String getName()
   {
      return itsName;
   }

   public void export(Model model, OutputStream out, IExportOptions options,
      URL aTargetURL) throws ExportException, IOException
   {
      // might throw OutOfMemory
      final BufferedImage image = ExporterUtils.renderModel(model, options);
      // The format name is matched as given, so it must be one that a registered writer knows,
      // such as TIFF in the subclass.
      Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(itsIioType);

      ImageWriter writer = (ImageWriter) iter.next();
      // the writers of the JDK take an ImageOutputStream only
      ImageOutputStream imageOut = ImageIO.createImageOutputStream(out);
      writer.setOutput(imageOut);
      writer.write((IIOMetadata) null, new IIOImage(image, null, null),
         writer.getDefaultWriteParam());
      // dispose frees the writer's resources; the writer is not used again after this call.
      writer.dispose();
      imageOut.close(); // writes what it holds to out, which stays open
      out.flush();
      image.flush();
   }
}
