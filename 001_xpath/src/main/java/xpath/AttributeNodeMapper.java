package xpath;

class AttributeNodeMapper implements Mapper{

	final XAttributesFunction function;

	AttributeNodeMapper(XAttributesFunction function){
		this.function = function;
	}

	public XmlAttributeNode toAttribute(XmlNode node){

		if (node instanceof XmlAttributeNode)
			return (XmlAttributeNode)node;
		
		return null;
	}

	@Override
	public Object apply(Object value){
		return toAttribute((XmlNode)value);
	}
}
