package app.core;

class ShapefileDownloadCallback extends AssetHandler
{
    ShapefileDownloadCallback(ShapefileDownloadTask task) {
        this.owner=task;
    }

    @Override
    protected void handle(XmlElement process, ArchiveDirectory attachments)
    {
        this.owner.writeFile(this.owner.file,attachments,ConflictMode.RENAME,true);
    }

    ShapefileDownloadTask owner;
}
