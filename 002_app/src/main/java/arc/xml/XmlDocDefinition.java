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
			super(parent + ": " + message);
		}
	}
}
