/*
 * Serves a fixed count of bytes that all hold one fill value, moving a position toward the limit
 * and reporting end of stream once it gets there. The one-argument constructor reads the static
 * defaultValue when it runs, so changing that field affects only streams built afterwards.
 */
package app.core;

import java.util.Arrays;

public class ConstantByteInputStream extends ArchiveDirectory {
    public static byte defaultValue = 1;
    private byte fillValue;
    private long position = 0;
    private long limit;

    public ConstantByteInputStream(long limit) {
        this(limit, defaultValue);
    }

    public ConstantByteInputStream(long limit, byte fillValue) {
        this.limit = limit;
        this.fillValue = fillValue;
    }

    @Override
    public int read(byte[] buff, int pos, int max) {
        if(position == limit) {
            return -1;
        }
        // A limit of -1 makes the array read report end of stream at once.
        if(limit == -1L) {
            return -1;
        }
        // Clamps the request to what is left: with limit 10, position 8 and max 4, only 2 bytes
        // are filled and 2 is returned.
        if(position + max > limit) {
            max = (int) (limit - position);
        }

        position += max;
        Arrays.fill(buff, pos, pos + max, fillValue);
        return max;
    }

    @Override
    public int read() {
        if(position == limit) {
            return -1;
        } else {
            position++;
            // Masking gives 0 to 255, so a negative fill value is not mistaken for the -1 end
            // marker.
            return fillValue & 0xFF;
        }
    }

    @Override public long length() {
        return limit;
    }

    @Override public long remaining() {
        return limit - position;
    }
}
