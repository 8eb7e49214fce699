/*
 * Configures the shared Image I/O export for TIFF: writers are looked up by the name TIFF, and the
 * content type is image/tiff.
 */
package seeme.io.export.impl;

import seeme.io.SeeMeFileFilter;

public class TIFFExporter
   extends Generic_JAI_IIO_Exporter
{
   public static final String ID = "tiff";
   public static final String contentType = "image/tiff";

   public TIFFExporter()
   {
      super(ID, "TIFF", "Tagged Image File Format", "TIFF", SeeMeFileFilter.TIF);
   }

   public String getContentType()
   {
      return contentType;
   }
}
