package arc.xml;

/**
 * An XML document.
 */
public class XmlDoc
{
	/* ---------------------------------------------------------------- */
	/* Exceptions                                                        */
	/* ---------------------------------------------------------------- */

	/**
	 * The text is not well-formed XML.
	 */
	public static class ExParseError extends Exception
	{
		public ExParseError(String message, Throwable cause)
		{
			super(message, cause);
		}
	}

	/**
	 * A path is not valid.
	 */
	public static class ExInvalidPathSyntax extends Exception
	{
		public ExInvalidPathSyntax(String path, String message)
		{
			super("Invalid path '" + path + "': " + message);
		}
	}

	/**
	 * A read-only node was to be changed.
	 */
	public static class ExReadOnly extends RuntimeException
	{
		public ExReadOnly(Object node)
		{
			super("Read-only: " + node);
		}
	}
}
