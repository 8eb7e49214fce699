package seeme.io.export.impl;

import seeme.io.export.IExporter;

/**
 * Common supertype of the built-in exporters.
 */
public abstract class AbstractExporterBase
   implements IExporter
{
   /**
    * @return the id of this exporter.
    */
   @Override
   public String toString()
   {
      return getID();
   }
}
