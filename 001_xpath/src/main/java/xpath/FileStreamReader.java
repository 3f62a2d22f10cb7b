/*
 * Each transform call opens a new stream on the file, hands it and the incoming value to
 * Crc32Checksum.checksum, and closes the stream even if that throws.
 */
package xpath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileStreamReader
    implements LongTransform
{
    private File file;
    
    public FileStreamReader (File file)
    {
        this.file = file;
    }
    
    @Override
    public long transform (long value)
        throws IOException
    {
        FileInputStream is = new FileInputStream (file);
        try
        {
            return Crc32Checksum.checksum (is, value);
        } finally
        {
            is.close ();
        }
    }
}
