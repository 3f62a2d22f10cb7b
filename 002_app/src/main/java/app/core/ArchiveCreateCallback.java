package app.core;

import arc.xml.XmlDoc;

class ArchiveCreateCallback extends AssetHandler {
    
    final AssetArchiveDownloadTask owner;
    
    ArchiveCreateCallback(AssetArchiveDownloadTask owner) {
        
        this.owner = owner;
    }
    
    @Override
    protected void onResult(XmlDoc.Element result, ArchiveDirectory stream) {

        owner.exportStream(
            owner.archiveFile, 
            stream, 
            ConflictMode.RENAME,
            true
        );
    }
}
