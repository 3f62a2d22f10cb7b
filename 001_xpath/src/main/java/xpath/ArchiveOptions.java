/*
 * Holds archive settings with defaults: a 512-byte buffer, no size cap, errors not ignored and an
 * unknown length, marked by -1, which hasLength tests.
 */
package xpath;

public class ArchiveOptions
{

    public int     bufferSize;
    public long    maxSize;
    public boolean ignoreErrors;
    public long    length;


    public ArchiveOptions()
    {
        this.bufferSize   = 512;
        this.maxSize      = Long.MAX_VALUE;
        this.ignoreErrors = false;
        this.length       = -1;
    }


    public boolean hasLength()
    {
        if (this.length == -1)
        	return false;
        else
        	return true;
    }


}
