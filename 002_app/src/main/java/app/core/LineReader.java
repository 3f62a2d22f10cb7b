/*
 * Reads CRLF-terminated lines from a byte stream through a 512-byte buffer and splits the current
 * line into words or values. readLine fills the shared buffer and resets pos, then nextWord and
 * nextValue consume tokens from pos onward. readRawLine can put leading characters in the buffer,
 * and the readLine that follows keeps them. readLineInto is also used on its own, e.g. by
 * ChunkedInputStream for chunk size lines.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LineReader extends LineStream {

    private InputStream input;

    private StringBuffer buffer;

    /**
     * False right after readRawLine, which tells the next readLine to keep what was stored instead
     * of clearing the buffer.
     */
    private boolean resetPending;

    /**
     * Next index in buffer for parseToken.
     */
    private int pos;

    private StringBuffer result;

    public LineReader(InputStream in) {
        BufferedInputStream bin = new BufferedInputStream(in, 512);
        this.input = new DelegatingInputStream(bin);
        this.buffer = new StringBuffer();
        this.resetPending = true;
        this.pos = 0;
        this.result = new StringBuffer();
    }

    public InputStream getInputStream() {
        return this.input;
    }

    /**
     * Skips over CRLF pairs and keeps the first other byte, or a lone CR together with the byte
     * after it.
     */
    public void readRawLine() throws IOException {
        this.buffer.setLength(0);
        while (true) {
            int c = this.input.read();
            if (c != 13) {
                this.buffer.append((char) c);
                break;
            }
            int peek = this.input.read();
            if (peek != 10) {
                this.buffer.append('\r');
                this.buffer.append((char) peek);
                break;
            }
        }
        this.resetPending = false;
    }

    /**
     * Returns false both at end of stream and for an empty line.
     */
    public boolean readLine() throws IOException {
        if (this.resetPending) {
            this.buffer.setLength(0);
        } else {
            this.resetPending = true;
        }
        this.pos = 0;
        return readLineInto(this.input, this.buffer);
    }

    public static boolean readLineInto(InputStream in, StringBuffer buffer) throws IOException {
        return readLineInto(in, buffer, false);
    }

    /**
     * Appends to buffer without clearing it. An LF or a CRLF ends the line, and neither is stored.
     * After a CR, the next byte is consumed, and only an LF ends the line there.
     */
    public static boolean readLineInto(InputStream in, StringBuffer buffer, boolean throwError) throws IOException {
        boolean looping = true;
        while (looping) {
            int c = in.read();
            if (c == -1) {
                if (throwError) {
                    throw new EOFException();
                } else {
                    return false;
                }
            }
            switch (c) {
            case '\n':
                looping = false;
                break;
            case '\r':
                int peek = in.read();
                if (peek == 10) {
                    looping = false;
                }
                break;
            default:
                buffer.append((char) c);
            }
        }
        // True only if the buffer is non-empty afterwards, which counts any text it held before
        // the call.
        return buffer.length() == 0 ? false : true;
    }

    public String nextWord() {
        parseToken(false);
        return this.result.length() == 0 ? null : this.result.toString();
    }

    public String nextValue() {
        parseToken(true);
        return this.result.length() == 0 ? null : this.result.toString();
    }

    /**
     * Skips leading spaces, then collects until a space (unless allowSpaces), a CR or the end of
     * the line. E.g. on GET /a b, nextWord gives GET and then nextValue gives /a b.
     */
    private void parseToken(boolean allowSpaces) {
        this.result.setLength(0);
        if (this.pos == this.buffer.length()) {
            return;
        }
        boolean looping = true;
        while (looping) {
            if (this.pos == this.buffer.length()) {
                return;
            }
            char c = this.buffer.charAt(this.pos);
            switch (c) {
            case ' ':
                this.pos++;
                break;
            default:
                looping = false;
                break;
            }
        }
        looping = true;
        while (looping) {
            if (this.pos == this.buffer.length()) {
                return;
            }
            char c = this.buffer.charAt(this.pos++);
            switch (c) {
            case ' ':
                if (allowSpaces) {
                    this.result.append(c);
                } else {
                    looping = false;
                }
                break;
            case '\r':
                looping = false;
                break;
            default:
                this.result.append(c);
            }
        }
    }
}
