package xpath;

import arc.xml.XmlDoc;

/**
 * An attribute of an XML element. Modification is rejected while the
 * attribute is in 'read-only' mode.
 *
 */
public class XmlAttributeNode extends XmlNode {
    private XmlElement parent = null;
    private String qualifiedName;
    private String localName;
    Object value;
    private boolean readOnly;

    /**
     * Creates an attribute.
     *
     * @param name the (possibly qualified) attribute name
     * @param value the attribute value
     */
    public XmlAttributeNode(String name, Object value) {
        parseName(name);
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        XmlAttributeNode that = (XmlAttributeNode) object;

        if (!getName().equals(that.getName())) {
            return false;
        }
        if (!StringUtils2.equalsNullSafe(this.getNamespaceUri(), that.getNamespaceUri())) {
            return false;
        }
        return true;
    }

    private void parseName(String name) {
        checkWritable();
        int index = name.indexOf(':');
        if (index == -1) {
            localName = name;
            qualifiedName = name;
        } else {
            localName = name.substring(index + 1);
            qualifiedName = name;
        }
    }

    public XmlElement getParent() {
        return parent;
    }

    /**
     * Returns qualified name
     *
     * @return the qualified name
     */
    @Override
    public String getName() {
        return qualifiedName;
    }

    /**
     *
     * @return just the attribute name (leaf name without namespace info)
     */
    @Override
    public String getValue() {
        return localName;
    }

    /**
     * @return the path of the attribute, prefixed by the path of its parent if any
     */
    @Override
    public String getPrefix() {
        if (getParent() == null) {
            return "@" + getValue();
        } else {
            return getParent().getPrefix() + "/@" + getValue();
        }
    }

    /**
     * @return the value of the attribute as a string
     */
    @Override
    public String getNamespaceUri() {
        return format((AttributeElement) null);
    }

    /**
     * Formats the value of this attribute
     *
     * @param element optional (may be <code>null</code>); specifies the formatter
     * to be applied to value of this attribute.
     *
     * @return the formatted value
     */
    public String format(AttributeElement element) {
        if (value == null) {
            return null;
        }
        if (element == null) {
            return value.toString();
        } else {
            try {
                return element.getFormatter().format(value);
            } catch (Throwable t) {
                return value.toString();
            }
        }
    }

    /*
     * Unformatted value of this attribute.
     */
    public Object getValue2() {
        return value;
    }

    public void setValue(Object newValue) {
        checkWritable();
        this.value = newValue;
    }

    /**
     *
     * @return the attribute name, '=', and its quoted value
     */
    @Override
    public String toString() {
        return getName() + "=\"" + getNamespaceUri() + "\"";
    }

    protected void setParent(XmlElement parent) {
        this.parent = parent;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    private void checkWritable() {
        if (readOnly) {
            throw new XmlDoc.ExReadOnly(this);
        }
    }

}
