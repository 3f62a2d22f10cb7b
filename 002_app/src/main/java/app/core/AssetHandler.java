package app.core;

import arc.xml.XmlDoc;

/**
 * An output handler that receives each output with the service's result.
 */
public abstract class AssetHandler extends ContentStreamHandler {

    /**
     * Handles one output with the result of the call.
     */
    protected abstract void handle(XmlDoc.Element result, ArchiveDirectory in) throws Throwable;

    @Override
    protected void handle(ArchiveDirectory in, String contentType) throws Throwable {
        handle(null, in);
    }
}
