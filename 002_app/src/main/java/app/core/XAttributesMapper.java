/*
 * Mapper used by XAttributesFunction that passes XmlAttribute nodes through and replaces any other
 * node, or null, with null.
 */
package app.core;

class XAttributesMapper implements Mapper {

    final XAttributesFunction function;

    XAttributesMapper(XAttributesFunction function) {
        this.function = function;
    }

    public XmlAttribute asAttribute(XmlNodeBase node) {

        if (node instanceof XmlAttribute) {
            return (XmlAttribute) node;
        }
        else {
            return null;
        }
    }

    @Override
    public Object map(Object o) {
        // Input must be an XmlNodeBase; anything else throws ClassCastException.
        return asAttribute((XmlNodeBase) o);
    }
}
