package arc.dtype;

/**
 * The data type of a value that is an XML document.
 */
public class XmlDocType
{
	public static class ExInvalid extends Exception
	{
		public ExInvalid(String message)
		{
			super(message);
		}
	}
}
