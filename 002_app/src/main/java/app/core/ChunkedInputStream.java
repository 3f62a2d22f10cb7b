/*
 * Decodes an HTTP chunked transfer body from the wrapped stream and hands back only the chunk
 * data. Both read methods first call readChunkHeader, which parses a hex size line only when the
 * current chunk is used up. They call it again as soon as a chunk drains, so the zero-size
 * terminator is seen before the next call. chunkRemaining and lastChunk are the shared state: once
 * lastChunk is set, every read returns -1.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends InputStream {

    private InputStream source = null;

    /**
     * Reused for each chunk header line and cleared in readLine before each read.
     */
    private StringBuffer lineBuffer;

    /**
     * Bytes left in the current chunk; 0 means the next read must parse a header first.
     */
    private long chunkRemaining = 0;

    /**
     * Set by a zero-size chunk header; trailer lines after it are never read.
     */
    private boolean lastChunk = false;

    public ChunkedInputStream(InputStream source) {
        this.source = source;
        this.chunkRemaining = 0;
        this.lineBuffer = new StringBuffer();
        this.lastChunk = false;
    }

    @Override
    public int read() throws IOException {
        readChunkHeader();
        if (this.lastChunk) {
            return -1;
        } else {
            int b = this.source.read();
            if (b == -1) {
                return -1;
            }
            // Reading the next header right after the last data byte sets lastChunk early, so the
            // following call returns -1 without touching the source.
            this.chunkRemaining -= 1;
            if (this.chunkRemaining == 0) {
                readChunkHeader();
            }
            return b;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        readChunkHeader();
        if (this.lastChunk) {
            return -1;
        }
        int numCopied = -1;
        while (count > 0) {
            int toRead = count;
            // Capping at chunkRemaining keeps the CRLF after the chunk data from being copied as
            // data; the cast cannot overflow because the result is at most count.
            if (toRead > this.chunkRemaining) {
                toRead = (int) this.chunkRemaining;
            }
            int len = this.source.read(buffer, offset, toRead);
            if (len == -1) {
                // Unlike read(), an end of source inside a chunk is reported as an error here.
                throw new EOFException("Unexpected end of chunked stream");
            } else if (len > 0) {
                if (numCopied == -1) {
                    numCopied = len;
                } else {
                    numCopied += len;
                }
                offset += len;
                count -= len;
                this.chunkRemaining -= len;
                if (this.chunkRemaining == 0) {
                    // The loop carries on into the next chunk, so one call may span several
                    // chunks; e.g. chunks of 3 and 5 bytes with count 8 return 8.
                    readChunkHeader();
                    if (this.lastChunk) {
                        return numCopied;
                    }
                }
            }
        }
        return numCopied;
    }

    private void readChunkHeader() throws IOException {
        try {
            // Parses only when the current chunk is used up and the terminator has not been seen,
            // so calling it on every read is cheap.
            if (this.lastChunk || this.chunkRemaining != 0) {
                return;
            }
            String line;
            // readLine returns null for an empty line, which skips the CRLF left after the
            // previous chunk's data; an end of source surfaces as EOFException because throwError
            // is true.
            while ((line = readLine(this.source)) == null) {
                // skip blank lines
            }
            int breakPos = line.indexOf(' ');
            // Only the text before the first space is taken as the size, e.g. 1a parses to 26.
            String length = breakPos == -1 ? line : line.substring(0, breakPos);
            this.chunkRemaining = Long.parseLong(length, 16);
            if (this.chunkRemaining == 0) {
                this.lastChunk = true;
            }

        } catch (Throwable ex) {
            // Wraps every failure, so a NumberFormatException from a bad size also reaches callers
            // as IOException.
            throw new IOException("Failed with chunked input stream", ex);
        }
    }

    private String readLine(InputStream source) throws IOException {
        this.lineBuffer.setLength(0);
        LineReader.readLineInto(source, this.lineBuffer, true);
        String line = this.lineBuffer.toString();
        return line.length() == 0 ? null : line;
    }
}
