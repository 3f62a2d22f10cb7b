package app.core;

class ArchiveCreateCallback extends AssetHandler {
    
    final AssetArchiveDownloadTask owner;
    
    ArchiveCreateCallback(AssetArchiveDownloadTask owner) {
        
        this.owner = owner;
    }
    
    @Override
    protected void handle(XmlElement result, ArchiveDirectory stream) {

        owner.exportStream(
            owner.archiveFile, 
            stream, 
            ConflictMode.RENAME,
            true
        );
    }
}
