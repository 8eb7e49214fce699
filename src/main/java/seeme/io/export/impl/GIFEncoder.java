package seeme.io.export.impl;

import java.awt.AWTException;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encodes one image as a GIF. It takes the place of the former GIFEncoder by Adam Doppelt and uses the JDK's
 * ImageIO GIF writer, which reduces the colours itself (no limit of 256 colours in the image) and does not
 * close the stream (as needed for ZIP entries).
 */
public class GIFEncoder
{
   private final BufferedImage itsImage;

   /**
    * @param image the image to encode.
    * @throws AWTException if the image is <code>null</code> or empty.
    */
   public GIFEncoder(Image image) throws AWTException
   {
      if (image == null)
      {
         throw new AWTException("No image.");
      }
      if (image instanceof BufferedImage)
      {
         itsImage = (BufferedImage) image;
      }
      else
      {
         int width = image.getWidth(null);
         int height = image.getHeight(null);
         if (width <= 0 || height <= 0)
         {
            throw new AWTException("Image not loaded or empty.");
         }
         itsImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
         Graphics2D g = itsImage.createGraphics();
         g.drawImage(image, 0, 0, null);
         g.dispose();
      }
      if (itsImage.getWidth() <= 0 || itsImage.getHeight() <= 0)
      {
         throw new AWTException("Image is empty.");
      }
   }

   /**
    * Writes the image as GIF to the stream. The stream is not closed.
    *
    * @param out the stream to write to.
    * @throws IOException if the image can't be written.
    */
   public void write(OutputStream out) throws IOException
   {
      if (!ImageIO.write(itsImage, "gif", out))
      {
         throw new IOException("No GIF writer available for the image.");
      }
   }
}
