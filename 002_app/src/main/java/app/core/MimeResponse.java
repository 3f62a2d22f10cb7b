package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A message to send: its parts in order. {@link #writeDime} frames the parts as the records of a
 * DIME message (the form the Mediaflux client sends and reads: arc.message.DimeRecord).
 */
public class MimeResponse {

    /** The largest DIME record chunk written. */
    private static final int CHUNK = 65536;

    private List<MimePart> parts = new ArrayList<MimePart>();
    private boolean finished;

    public void addPart(MimePart part) {
        if (finished) {
            throw new IllegalStateException("Message is finished");
        }
        parts.add(part);
    }

    /** No more parts are added. */
    public void finish() {
        finished = true;
    }

    public MimePart getPacket(int index) {
        return parts.get(index);
    }

    public int getPartCount() {
        return parts.size();
    }

    /**
     * Writes the parts as one DIME message. Each part is one record (chunked when longer than a
     * chunk), typed by its content type.
     */
    public void writeDime(OutputStream out, ProgressListener2 listener) throws IOException {
        for (int i = 0; i < parts.size(); i++) {
            MimePart part = parts.get(i);
            byte[] type = (part.getContentType() == null ? "application/octet-stream" : part.getContentType())
                    .getBytes(StandardCharsets.US_ASCII);
            ArchiveDirectory in = part.getStream();
            byte[] cur = readChunk(in);
            boolean first = true;
            while (true) {
                byte[] next = cur.length < CHUNK ? new byte[0] : readChunk(in);
                boolean chunked = next.length > 0;
                writeRecord(out, first ? type : null, cur, i == 0 && first, i == parts.size() - 1 && !chunked, chunked);
                if (listener != null) {
                    try {
                        listener.onBytes(cur.length);
                    } catch (IOException | RuntimeException | Error e) {
                        throw e;
                    } catch (Throwable t) {
                        throw new IOException(t.getMessage(), t);
                    }
                }
                if (!chunked) {
                    break;
                }
                cur = next;
                first = false;
            }
            part.close();
        }
        out.flush();
    }

    private static byte[] readChunk(ArchiveDirectory in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        return in.readNBytes(CHUNK);
    }

    private static void writeRecord(OutputStream out, byte[] type, byte[] data, boolean begin, boolean end, boolean chunked)
            throws IOException {
        int typeLength = type == null ? 0 : type.length;
        // version 1, MB, ME, CF; TYPE_T 1 (media type) or 0 (unchanged, for chunks after the first)
        out.write((1 << 3) | (begin ? 4 : 0) | (end ? 2 : 0) | (chunked ? 1 : 0));
        out.write(type == null ? 0x00 : 0x10);
        out.write(new byte[] { 0, 0, 0, 0, (byte) (typeLength >> 8), (byte) typeLength });
        long n = data.length;
        out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
        if (type != null) {
            out.write(type);
            out.write(new byte[padding(typeLength)]);
        }
        out.write(data);
        out.write(new byte[padding(data.length)]);
    }

    private static int padding(long n) {
        int pad = (int) (n % 4);
        return pad == 0 ? 0 : 4 - pad;
    }
}
