package arc.archive.ca.impl.io;

/**
 * The data of an archive chunk does not match the CRC-32 the archive gives for it.
 */
public class CRCError extends Exception
{
	public CRCError()
	{
		super("Archive chunk data does not match its CRC");
	}
}
