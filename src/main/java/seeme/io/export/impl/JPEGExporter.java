/*
 * Exports a model as JPEG with an adjustable compression quality. It overrides the shared Image
 * I/O export so that it can pass explicit write parameters and metadata. The quality set through
 * setQuality is kept on the instance and applied to each later export; it starts at 1, the highest
 * quality. The rendered image's encoded bytes pass through a memory cache onto the caller's
 * stream, which stays open.
 */
package seeme.io.export.impl;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.io.SeeMeFileFilter;
import seeme.io.export.ExportException;
import seeme.io.export.IExportOptions;
import seeme.model.structure.Model;

public class JPEGExporter
   extends Generic_JAI_IIO_Exporter
{
   private static final Logger LOGGER = Logger.getLogger(JPEGExporter.class);

   public static final String ID = "jpeg2";
   public static final String contentType = "image/jpg";

   private float itsQuality = 1f;

   public JPEGExporter()
   {
      super(ID, "JPG", "Joint Photographic Experts Group", "jpg", SeeMeFileFilter.JPG);
   }

   public void setQuality(float aQuality)
   {
      // Values outside 0 to 1 inclusive are rejected with IllegalArgumentException, and the
      // current quality is kept.
      Validate.isTrue(0f <= aQuality && aQuality <= 1f,
         "Parameter 'aQuality' must be 0.0f <= aQuality <= 1.0f");
      itsQuality = aQuality;
   }

   public void export(Model model, OutputStream out, IExportOptions options,
      URL aTargetURL) throws ExportException, IOException
   {
      // will throw ooe if insufficient memory
      BufferedImage image = ExporterUtils.renderModel(model, options);

      Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(itsIioType);
      // A missing writer is reported as an ExportException before any bytes are written.
      if (!iter.hasNext())
      {
         throw new ExportException(
            "JPEG not available. Maybe you should install some more JAI IIO!");
      }

      ImageWriter writer = iter.next();

      MemoryCacheImageOutputStream memoryOutput = new MemoryCacheImageOutputStream(out);
      writer.setOutput(memoryOutput);
      JPEGImageWriteParam imageWriteParam = (JPEGImageWriteParam) writer.getDefaultWriteParam();
      // Explicit mode is required, or Image I/O rejects the quality set on the next line.
      imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      imageWriteParam.setCompressionQuality(itsQuality);

      int imageType = image.getType();
      ImageTypeSpecifier imageTypeSpecifier;
      try
      {
         // renderModel produces TYPE_INT_RGB, which this accepts; an image type with no specifier
         // is logged and ends in an ExportException.
         imageTypeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(imageType);
      }
      catch (IllegalArgumentException e)
      {
         LOGGER.warn(e + "; imageType=" + imageType, e);
         throw new ExportException("Internal Export Error. Illegal image type: "
            + imageType);
      }
      IIOMetadata metadata = writer.getDefaultImageMetadata(imageTypeSpecifier,
         imageWriteParam);
      writer.write(metadata, new IIOImage(image, null, metadata), imageWriteParam);
      writer.dispose();
      // Pushes the cached bytes to out without closing it, so a wrapping stream such as a zip
      // entry can still be written to.
      memoryOutput.flush();
      out.flush();

      image.flush();
   }

   public String getContentType()
   {
      return contentType;
   }
}
