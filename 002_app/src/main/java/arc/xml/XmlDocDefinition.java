package arc.xml;

/**
 * The definition of an XML document: what its elements may hold.
 */
public class XmlDocDefinition
{
	/**
	 * A path of a definition does not match the document.
	 */
	public static class ExInvalidXpath extends Exception
	{
		public ExInvalidXpath(String parent, String message)
		{
			super(describe(parent, message));
		}

		/**
		 * @return the text of the error: where it is and what is wrong.
		 */
		public static String describe(String parent, String message)
		{
			return parent + ": " + message;
		}

		public static String create(String parent, String message)
		{
			return describe(parent, message);
		}
	}
}
