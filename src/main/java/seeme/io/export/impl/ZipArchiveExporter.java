/*
 * Exports every snapshot of a model as an image inside one zip archive, using a replaceable image
 * exporter, GIF by default, for each entry. export first saves the model's current view as a
 * helper snapshot. It then restores each snapshot in turn, opens an entry named images/image-N
 * with the back exporter's extension, and lets that exporter write into it. Failures for single
 * snapshots are logged and the loop goes on. Once the archive is closed and the helper snapshot is
 * restored and deleted, any such failure ends in an ExportException. The archive comment lists
 * each entry with its snapshot name.
 */
package seeme.io.export.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;
import seeme.io.SeeMeFileFilter;
import seeme.io.export.ExportException;
import seeme.io.export.IExportOptions;
import seeme.io.export.IExportOptionsPanel;
import seeme.io.export.IExporter;
import seeme.model.structure.Model;
import seeme.model.structure.snapshotable.SnapshotManager;
import seeme.model.view.IView;

public class ZipArchiveExporter
   extends AbstractExporterBase
{
   private static final Logger LOGGER = Logger.getLogger(ZipArchiveExporter.class);

   public static final String ID = "zip-archive";

   /**
    * Name of the helper snapshot that holds the view as it was before export; the finally block
    * restores it and then deletes it.
    */
   private final String DUMMY_SNAPSHOTNAME = "--aktuelle Position--";
   public static final String CONTENT_TYPE_ZIP = "application/zip";

   /**
    * Exporter-Objekt für Bildexport
    */
   private IExporter itsBackExporter = new GIFExporter();

   /**
    * Replaces the exporter used for each image entry; null is rejected.
    */
   public void setBackExporter(IExporter aBackExporter)
   {
      Validate.notNull(aBackExporter, "Parameter 'aBackExporter' must not be null.");
      itsBackExporter = aBackExporter;
   }

   @Override
   public void adjustOptions(IExportOptionsPanel aOptions)
   {
      aOptions.adjustOptions(false, false, false, false);
   }

   /**
    * Exportiert ein Modell in eine Zip-Datei mit den Bildern der
    * einzelnen Snapshots. Es können keine Dokumentenoptionen gewählt
    * werden.
    */
   public void export(Model model, OutputStream aOut, IExportOptions aOptions,
      URL aTargetURL) throws ExportException, IOException
   {
      // Holds the snapshot being exported so that log messages can name it.
      String snapshotName = "-none-";
      StringBuilder description = new StringBuilder();
      description.append("Snapshots:\n\r");
      boolean failed = false;

      ZipOutputStream zout = null;
      try
      {
         IView view = SnapshotManager.deriveViewContext(model);
         model.makeSnapshot(DUMMY_SNAPSHOTNAME, view);
         zout = new ZipOutputStream(aOut);

         Iterator<String> snapshots = model.getAllSnapshots().iterator();
         // The entry counter advances only after the back exporter has finished a snapshot, giving
         // names such as images/image-0.gif, then images/image-1.gif.
         int i = 0;
         while (snapshots.hasNext())
         {
            try
            {
               snapshotName = snapshots.next();
               model.restoreSnapshot(snapshotName, false);

               // als nächstes ein neues entry in die Zip-File hinzufügen
               ZipEntry zipentry = new ZipEntry("images/image-" + i + "."
                  + itsBackExporter.getFileFilter().getExtension());
               zipentry.setComment("snapshot-name: " + snapshotName);
               description.append("'images/image-" + i + "."
                  + itsBackExporter.getFileFilter().getExtension() + "'  ---   "
                  + snapshotName + "\n\r");
               zout.putNextEntry(zipentry);

               // The back exporter writes straight into the zip stream, so it must leave its
               // output open; the image exporters here only flush it.
               itsBackExporter.export(model, zout, aOptions, aTargetURL);

               i++;
            }
            catch (ExportException e)
            {
               LOGGER.error("modelName=" + model.getName() + "; snapshotName= "
                  + snapshotName + "; " + e, e);
               failed = true;
            }
            catch (Throwable e)
            {
               LOGGER.error("modelName=" + model.getName() + "; snapshotName= "
                  + snapshotName + "; " + e, e);
               failed = true;
            }
            finally
            {
               // unabhängig von Erfolg oder Misserfolg immer das Entry
               // schließen.
               zout.closeEntry();
            }
         }
         // The collected listing becomes the archive-level comment, which is written when the
         // stream is finished on close.
         zout.setComment(description.toString());
      }
      catch (ZipException e)
      {
         throw new ExportException(SeeMeResourceGrabber.getText("exportexception.gif-zip"),
            e);
      }
      catch (IOException e)
      {
         throw new ExportException(SeeMeResourceGrabber.getText("exportexception.io"), e);
      }
      catch (RuntimeException e)
      {
         throw new ExportException(SeeMeResourceGrabber.getText("exportexception.gif-zip"),
            e);
      }
      finally
      {
         // Closing the zip stream writes the central directory and also closes aOut; closeQuietly
         // ignores a null stream when setup failed before it was created.
         IOUtils.closeQuietly(zout);

         // aktuelle Position wiederherstellen und den Hilfs-Snapshot löschen
         model.restoreSnapshot(DUMMY_SNAPSHOTNAME, false);
         model.deleteSnapshot(DUMMY_SNAPSHOTNAME);
      }
      if (failed)
      {
         throw new ExportException(SeeMeResourceGrabber.getText("exportexception.gif-zip"));
      }
   }

   @Override
   public String getContentType()
   {
      return CONTENT_TYPE_ZIP;
   }

   @Override
   public String getDescription()
   {
      return null;
   }

   @Override
   public SeeMeFileFilter getFileFilter()
   {
      return new SeeMeFileFilter("images.zip");
   }

   @Override
   public String getID()
   {
      return ID;
   }

   @Override
   public String getName()
   {
      return "ZIP Archive";
   }
}
