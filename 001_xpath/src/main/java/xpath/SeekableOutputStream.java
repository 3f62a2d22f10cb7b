/*
 * Output stream base that by default is not seekable, so seek2 then does nothing.
 */
package xpath;

import java.io.OutputStream;

public abstract class SeekableOutputStream extends OutputStream
{

	public boolean isSeekable ()
	{
		return false;
	}


	public void seek2 (long pos)
	{
		// Fails if a subclass claims to be seekable without overriding this.
		if (this.isSeekable()) throw new AssertionError("Seekable stream should implement method seek(pos)");
	}


}
