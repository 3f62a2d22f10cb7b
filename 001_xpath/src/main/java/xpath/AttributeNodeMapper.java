/*
 * Turns a selected node into an XmlAttribute when it is one and into null otherwise, so
 * XAttributesFunction can map each node of a node set.
 */
package xpath;

import app.core.XmlAttribute;
import app.core.XmlNodeBase;

class AttributeNodeMapper implements Mapper{

	final XAttributesFunction function;

	AttributeNodeMapper(XAttributesFunction function){
		this.function = function;
	}

	public XmlAttribute toAttribute(XmlNodeBase node){

		if (node instanceof XmlAttribute)
			return (XmlAttribute)node;
		
		return null;
	}

	@Override
	public Object apply(Object value){
		// The cast throws ClassCastException if a mapped value is not an XmlNodeBase.
		return toAttribute((XmlNodeBase)value);
	}
}
