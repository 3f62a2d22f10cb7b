package app.core;

class KmlDownloadCallback extends AssetHandler
{
    KmlDownloadCallback(KmlDownloadTask task) {
        this.owner = task;
    }

    @Override
    protected void handle(XmlElement process, ArchiveDirectory attachments)
    {
        this.owner.writeFile(this.owner.file,attachments,ConflictMode.RENAME,true);
    }

    KmlDownloadTask owner;
}
