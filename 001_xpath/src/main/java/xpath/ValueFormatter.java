package xpath;

import app.core.XmlAttribute;
import arc.xml.XmlDoc;

/**
 * Used for augmenting the declarative formatting of dynamically typed elements.
 * Logic performed here should be logic that can not be represented declaratively.
 *
 */
public interface ValueFormatter {

  String formatText(XmlDoc.Element aNode, XmlElementDefinition elemDef);

  String formatAttribute(XmlAttribute attr, AttributeElement attrDef);
}
