/*
 * Takes the geo.shapefile.create.assets response and saves its attachments to the owning task's
 * file, picking a new name if that path already exists.
 */
package app.core;

import arc.xml.XmlDoc;

class ShapefileDownloadCallback extends AssetHandler
{
    ShapefileDownloadCallback(ShapefileDownloadTask task) {
        this.owner=task;
    }

    @Override
    protected void handle(XmlDoc.Element process, ArchiveDirectory attachments)
    {
        this.owner.writeFile(this.owner.file,attachments,ConflictMode.RENAME,true);
    }

    ShapefileDownloadTask owner;
}
