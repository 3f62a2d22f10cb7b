package app.core;

import arc.message.DimeRecord;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A received DIME message: each record is one part (arc.message.DimeRecord reads it).
 */
public class DimeMessage implements MimeRequest {

    private DataInputStream input;
    private DimeRecord current;
    private int count;

    public DimeMessage(InputStream input) {
        this.input = new DataInputStream(input);
    }

    @Override
    public boolean hasNext() {
        try {
            if (current != null) {
                current.drain();
            }
        } catch (Throwable t) {
            return false;
        }
        return input != null && (current == null || !current.isMessageEnd());
    }

    @Override
    public MimePart nextPart() throws IOException {
        if (!hasNext()) {
            return null;
        }
        try {
            current = new DimeRecord(input);
        } catch (DimeRecord.ExInvalidDIMEFormat e) {
            throw new IOException(e.getMessage(), e);
        }
        count++;
        return new MimePart(1, current.getType(), current);
    }

    @Override
    public int getPartCount() {
        return count;
    }

    @Override
    public void close() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }
}
