package arc.xml.xpath;

/**
 * A compiled XPath.
 */
public class XPath
{
	/**
	 * The path cannot be evaluated.
	 */
	public static class ExInvalid extends Exception
	{
		public ExInvalid(String message)
		{
			super(message);
		}
	}
}
