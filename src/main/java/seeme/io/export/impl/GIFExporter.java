/*
 * Exports a model as a GIF image: renderModel draws it into a buffered image, and GIFEncoder
 * encodes that image onto the caller's stream, which is flushed but left open for the caller to
 * close.
 */
package seeme.io.export.impl;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import seeme.gui.SeeMeResourceGrabber;
import seeme.io.SeeMeFileFilter;
import seeme.io.export.ExportException;
import seeme.io.export.IExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.model.structure.Model;

public class GIFExporter
   extends AbstractExporterBase
{
   public static final String contentType = "image/gif";
   public static final String ID = "gif";

   public void adjustOptions(IExportOptionsPanel options)
   {
      // Unlike the PNG and Image I/O exporters, this one passes false as the second options flag.
      options.adjustOptions(true, false, false, true);
   }

   public String getDescription()
   {
      return "Graphics Interchange Format";
   }

   public SeeMeFileFilter getFileFilter()
   {
      return SeeMeFileFilter.GIF;
   }

   public String getID()
   {
      return ID;
   }

   public String getName()
   {
      return "GIF";
   }

   /**
    * An AWTException from the encoder becomes an ExportException with a localized message. The
    * finally block releases the image's resources whether encoding succeeds or fails.
    */
   public void export(Model model, OutputStream out, IExportOptions options,
      URL aTargetURL) throws ExportException, IOException
   {
      // might throw OutOfMemory
      BufferedImage image = ExporterUtils.renderModel(model, options);
      try
      {
         GIFEncoder encoder = new GIFEncoder(image);
         encoder.write(out);
         out.flush();
      }
      catch (AWTException e)
      {
         throw new ExportException(SeeMeResourceGrabber.getText("exportexception.awt"),
            e);
      }
      finally
      {
         image.flush();
      }
   }

   public String getContentType()
   {
      return contentType;
   }
}
