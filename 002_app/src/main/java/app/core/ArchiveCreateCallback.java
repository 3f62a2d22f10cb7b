/*
 * Receives the archive stream produced by an asset.archive.create call and passes it to the owning
 * download task's exportStream. The stream is written to the task's archive file, a unique name is
 * chosen if that file exists, and progress is reported.
 */
package app.core;

import arc.xml.XmlDoc;

class ArchiveCreateCallback extends AssetHandler {
    
    final AssetArchiveDownloadTask owner;
    
    ArchiveCreateCallback(AssetArchiveDownloadTask owner) {
        
        this.owner = owner;
    }
    
    @Override
    protected void handle(XmlDoc.Element result, ArchiveDirectory stream) {

        owner.exportStream(
            owner.archiveFile, 
            stream, 
            ConflictMode.RENAME,
            true
        );
    }
}
