/*
 * Handler that exports fetched content under the text/csv label to a fixed output file, renaming
 * on name collisions instead of overwriting.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;

class CsvExportTask extends AssetHandler
{
  final AssetDownloadTask2 export;
  final File outputFile;

  CsvExportTask(AssetDownloadTask2 export, File outputFile) 
  {
    this.export = export;
    this.outputFile = outputFile;
  }

  @Override
  protected void handle(XmlDoc.Element fetchResult, ArchiveDirectory zipFile) 
  {
    export.exportContent("text/csv", outputFile, zipFile, 
        ConflictMode.RENAME, false, false, true, false);
  }
}
