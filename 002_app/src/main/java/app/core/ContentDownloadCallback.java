/*
 * Receives a licence's content from a server call and passes it to the owning task's exportTo,
 * along with the content type and target file given to the constructor, which writes the file.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;

/**
 * Saves the content of a licence asset to a file.
 */
class ContentDownloadCallback extends AssetHandler {

    private final AssetDownloadTask owner;
    private final String contentType;
    private final File file;

    ContentDownloadCallback(AssetDownloadTask owner, String contentType, File file) {
        this.owner = owner;
        this.contentType = contentType;
        this.file = file;
    }

    @Override
    protected void handle(XmlDoc.Element message, ArchiveDirectory archiveDirectory) {
        owner.exportTo(contentType, file, archiveDirectory);
    }
    

}
