/*
 * Handler that exports fetched content under a given label to a fixed file, using the export
 * task's own conflict policy. It passes false, false and true in the positions where
 * ExportTaskWithOutputs passes overwrite, extract and verify.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;

class NamedExportTask extends AssetHandler
{
  final AssetDownloadTask2 export;
  final String label;
  final File outputFile;

  NamedExportTask(AssetDownloadTask2 export, String label, File outputFile) 
  {
    this.export = export;
    this.label = label;
    this.outputFile = outputFile;
  }

  @Override
  protected void handle(XmlDoc.Element fetchResult, ArchiveDirectory zipFile) 
  {
    export.exportContent(label, outputFile, zipFile, export.conflictPolicy, false, false, true, false);
  }
}
