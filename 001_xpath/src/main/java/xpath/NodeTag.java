package xpath;

import app.core.XmlAttribute;

import java.util.List;

/**
 * Support class to provide information about an element's tag.
 */
class NodeTag {

  private String prefix;

  private String qualifiedName;

  private Object attributes;

  public NodeTag(String name, Object attributes) {

    // find the namespace
    prefix = NodeXmlWriter.prefixOf(name);
    qualifiedName = name;

    this.attributes = attributes;
  }

  public String getPrefix() {

    return prefix;
  }

  public String getQualifiedName() {
    return qualifiedName;
  }

  /**
   * If the tag has a "prefix" then it checks to see if there is a
   * corresponding xmlns:prefix in the attributes. If so, then no
   * namespace will need to be written since it's local to this element.
   *
   * @return True if the element either used the default namespace or defined
   * its own internal namespace.
   */
  public boolean needsNamespaceDecl() {

    // default namespace was declared or element has no namespace
    if (prefix == null) {
      return true;
    }

    return declaresPrefix(prefix);
  }

  /**
   * Does this tag define a namespace of the given prefix.
   *
   * @param prefix String
   * @return boolean
   */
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
