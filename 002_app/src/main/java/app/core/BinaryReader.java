package app.core;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads unsigned big-endian (network order) integers, as DIME record headers hold them.
 */
public class BinaryReader {

    public static int readUInt16(DataInputStream in) throws IOException {
        return in.readUnsignedShort();
    }

    public static long readUInt32(DataInputStream in) throws IOException {
        return in.readInt() & 0xffffffffL;
    }
}
