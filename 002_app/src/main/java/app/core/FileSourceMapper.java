/*
 * Adapts path strings into `FileSource` attachments so `RecordCollections.mapAll` can turn a
 * collection of paths into input attachments.
 */
package app.core;

import java.io.File;

/** Maps file path strings to {@link FileSource} attachments. */
class FileSourceMapper implements Mapper {

    final RemoteServiceCommand owner;

    FileSourceMapper(RemoteServiceCommand owner) { this.owner = owner; }

    public Attachment openFile(String path) {
        // Any failure while creating the source is logged and turned into null. A bad path
        // therefore yields a null entry instead of aborting the whole mapping.
        try {
            return new FileSource(new File(path));
        } catch (Throwable t) {
            StackTraceWriter.log(t);
            return null;
        }
    }

    @Override
    public Object map(Object key) { return openFile((String) key); }
}
