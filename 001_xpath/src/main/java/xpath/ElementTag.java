package xpath;

import app.core.XmlAttribute;

import java.util.List;

/**
 * Support class to provide information about an element's tag.
 */
class ElementTag {

  private String prefix;

  private String qualifiedName;

  private Object attributes;

  public ElementTag(String name, Object attributes) {

    prefix = XmlWriterBase.prefixOf(name);
    qualifiedName = name;
    this.attributes = attributes;
  }

  public String getPrefix() {

    return prefix;
  }

  public String getQualifiedName() {
    return qualifiedName;
  }

  public boolean needsNamespaceDecl() {
    // default namespace was declared or element has no namespace
    if (prefix == null) {
      return true;
    }

    return declaresPrefix(prefix);
  }

  public boolean declaresPrefix(String prefix) {

    if (attributes == null) {
      return false;
    }

    // look through the attributes, to detect whether there's an xmlns:prefix
    // declaration
    if (attributes instanceof String[]) {
      String[] alist = (String[]) attributes;

      for (int i = 0; i < alist.length; i += 2) {
        String name = alist[i];
        if (name.startsWith("xmlns:") && name.equals("xmlns:" + prefix)) {
          return true;
        }
      }
    }
    else {
      List alist = (List) attributes;

      for (int i = 0; i < alist.size(); i++) {
        String name = ((XmlAttribute) alist.get(i)).getName();

        if (name.startsWith("xmlns:") && name.equals("xmlns:" + prefix)) {
          return true;
        }
      }
    }

    return false;
  }
}
