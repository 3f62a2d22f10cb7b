package app.core;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

/**
 * A function applied to each item of a selection, e.g. to each element that a path selects
 * (XmlDoc.Element.mapElements).
 */
public abstract class ItemFunction
{
	/**
	 * @return what the item maps to.
	 */
	public abstract Object apply(Object item) throws arc.xml.XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid;
}
