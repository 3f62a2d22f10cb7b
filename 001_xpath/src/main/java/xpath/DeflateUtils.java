/*
 * Compresses a stream in deflate format into a byte-array Document, reusing output buffers kept on
 * a shared stack. deflate takes a buffer from acquire, copies the input through a
 * DeflaterOutputStream, and hands the buffer back through release in a finally block, even when
 * copying fails.
 */
package xpath;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.zip.DeflaterOutputStream;

/**
 * Utility class for deflating data, reusing pooled buffers.
 */
public class DeflateUtils {
    
    private static Stack pool = new Stack();

    public static Document deflate(InputStream instream) throws IOException {
		// available() is only an estimate of readable bytes; with 1000 available the buffer starts
		// at 500.
		final int allocationSize = (int)(instream.available()*0.5); // initial size: half the available bytes

		DeflateBuffer buffer = acquire(allocationSize);

        try {
            DeflaterOutputStream deflater = new DeflaterOutputStream(buffer);
            StreamCopier.copy(instream, deflater);
            // Closing finishes the deflate stream and writes the remaining compressed data into
            // buffer, so it must precede toByteArray.
            deflater.close();
            return new ByteArrayInput(buffer.toByteArray());
        }
        finally {
            release(buffer);
        }
    }
        
    /**
     * Testing isEmpty and popping under one class lock keeps two threads from taking the same
     * pooled buffer.
     */
    private static synchronized DeflateBuffer acquire(int size_hint) {
        if (pool.isEmpty()) {
            return new DeflateBuffer(size_hint);
        }
        else {
            DeflateBuffer buffer = (DeflateBuffer)pool.pop();
            buffer.reset(size_hint);
            return buffer;
        }
    }

    private static synchronized void release(DeflateBuffer buffer) {
        pool.push(buffer);
    }

}
