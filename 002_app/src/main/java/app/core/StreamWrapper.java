/*
 * Passes the archive and length straight to ZipArchiveReader and adds nothing else.
 */
package app.core;

import java.io.IOException;

public class StreamWrapper extends ZipArchiveReader {


    public StreamWrapper(ArchiveDirectory archive, int length) throws IOException {
        super(archive, length);
    }


}
