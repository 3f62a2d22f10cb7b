package arc.xml;

/**
 * Builds an XML document, element by element.
 */
public class XmlDocMaker
{
	/**
	 * Something was added before the root element was opened.
	 */
	public static class ExNoRootNode extends Exception
	{
		public ExNoRootNode()
		{
			super("The document has no root element");
		}
	}
}
