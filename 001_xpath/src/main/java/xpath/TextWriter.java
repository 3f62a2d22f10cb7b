package xpath;

import java.io.IOException;

/**
 * Interface for writing text data, a la FileWriter, CharArrayWriter, etc.
 */
public interface TextWriter
{

// IMPLEMENTATION

    /**
     * Write a String to the stream.
     */
    void write (String text)
        throws IOException;

    /**
     * Reset the writer so that it can be written to again. Remove all content,
     * reset write start point to offset 0, etc.
     */
    void reset ()
        throws IOException;

}
