package xpath;

/**
 * Base for entry streams that report themselves seekable; subclasses supply the reading.
 */
public abstract class SeekableInputStream extends EntryInputStream
{

	@Override
	public boolean isSeekable ()
	{
		return true;
	}


}
