/*
 * Handler that exports fetched content using a caller-chosen label, target, conflict mode, and
 * overwrite, extract and verify flags. It then copies the two flags exportContent returns into the
 * size and count holders.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;

class ExportTaskWithOutputs extends AssetHandler
{
  final AssetDownloadTask2 export;
  final String label;
  final File outputFile;
  final ConflictMode mode;
  final boolean overwrite;
  final boolean extract;
  final boolean verify;
  final ValueHolder2 sizeOut;
  final ValueHolder2 countOut;

  ExportTaskWithOutputs(AssetDownloadTask2 export, String label,
      File outputFile, ConflictMode mode, boolean overwrite, boolean extract,
      boolean verify, ValueHolder2 sizeOut, ValueHolder2 countOut) 
  {
    this.export = export;
    this.label = label;
    this.outputFile = outputFile;
    this.mode = mode;
    this.overwrite = overwrite;
    this.extract = extract;
    this.verify = verify;
    this.sizeOut = sizeOut;
    this.countOut = countOut;
  }

  @Override
  protected void handle(XmlDoc.Element fetchResult, ArchiveDirectory zipFile) 
  {
    // The first returned flag goes to sizeOut and the second to countOut, each only when its
    // holder matches Boolean false.
    FlagPair flags = export.exportContent(label, outputFile, zipFile, mode,
        overwrite, extract, verify, false);
    // Transmet les résultats de l'export aux conteneurs de sortie qui les acceptent.
    if (sizeOut.matches(Boolean.valueOf(false))) sizeOut.set(flags.getFlagOne());
    if (countOut.matches(Boolean.valueOf(false))) countOut.set(flags.getFlagTwo());
  }
}
