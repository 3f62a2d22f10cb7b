/*
 * Writes CRLF-terminated text lines and message bodies to an output stream through a PrintStream
 * over a buffer of the given size, 1024 by default. writeBody sends a WritableSource either as is
 * or in chunked transfer coding, then flushes so the body leaves the buffer. PrintStream does not
 * throw IOException, so write errors in writeLine and write are not reported to callers.
 */
package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.zip.DataFormatException;

public class LineWriter extends LineStream {

    private PrintStream out;

    public LineWriter(OutputStream out) {
        this(out, 1024);
    }

    public LineWriter(OutputStream out, int size) {
        this.out = new PrintStream(new DelegatingOutputStream(new BufferedOutputStream(out, size)));
    }

    /**
     * A null line writes only the CRLF, giving the blank line that ends a header block.
     */
    public void writeLine(String line) {
        if (line != null) {
            this.out.print(line);
        }
        this.out.print('\r');
        this.out.print('\n');
    }

    /**
     * Returns the PrintStream itself, so bytes written to it share the buffer and ordering of the
     * lines.
     */
    public OutputStream getOutputStream() {
        return this.out;
    }

    public void write(String line) {
        this.out.print(line);
    }

    public void writeBody(WritableSource ws, boolean usechunked) throws ArchiveXmlOutput.ExInvalidType,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExNotConnected,
            IOException, InterruptedException, DataFormatException {

        if (usechunked) {
            OutputStream dest = new ChunkedOutputStream(new DelegatingOutputStream(this.out));
            // Since we are chunking the output then we should buffer it so
            // when the chunks are written out they are full ones
            dest = new BufferedOutputStream(dest, 1024);

            try {
                ws.writeTo(dest, null);
            } finally {
                // Closing flushes the last partial chunk and writes the final zero-size chunk; the
                // finally block makes this happen even when writeTo fails.
                dest.close();
            }
        } else {
            DelegatingOutputStream dest = new DelegatingOutputStream(this.out);
            ws.writeTo(dest, null);
        }

        this.out.flush();
    }

    public void flushOutput() {
        this.out.flush();
    }
}
