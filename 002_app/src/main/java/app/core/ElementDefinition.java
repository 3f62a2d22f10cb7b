package app.core;

import arc.xml.XmlDoc;

import arc.dtype.XmlDocType;
import arc.xml.XmlDocDefinition.ExInvalidXpath;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import arc.dtype.DataType;

public class ElementDefinition extends DefinitionNode
{

  public ElementDefinition(String name, DataType type, String description,
      int minOccurs, int maxOccurs)
  {
    super(name, type, description, minOccurs, maxOccurs);

    if (!(minOccurs >= 0))
      throw new IllegalArgumentException("Min occurs must be in the " +
          "range [0,Integer.MAX_VALUE]");
    if (!(maxOccurs >= minOccurs))
      throw new IllegalArgumentException("Max occurs must be in the " +
          "range [min occurs,Integer.MAX_VALUE]");

    m_attributes = new ArrayList(2);
    m_children = new ArrayList(2);
    m_validateContent = true;
    m_hidden = false;
    m_validCache = false;
  }

  @Override
  public boolean hasSameName(DefinitionNode p)
  {
    // If the name is different, then we know that it's not equivalent.
    if (!super.hasSameName(p))
      return false;

    // If we've got this far, then let's check if they're the same type.
    if (!(p instanceof ElementDefinition))
      return false;
    ElementDefinition q = (ElementDefinition)p;

    // If the attributes are not the same, then they're not of the same
    // name.
    if (m_attributes.size() != q.m_attributes.size())
      return false;

    for (int i=0; i<m_attributes.size(); i++) {
      if (!(
        ((AttributeDefinition)m_attributes.get(i)).isEquivalent(
          (AttributeDefinition)q.m_attributes.get(i))))
        return false;
    }

    // If we've got to here, then they are of the same name.
    return true;
  }

  @Override
  public boolean isEquivalent(DefinitionNode p)
  {
    // If the name is different, then we know that it's not equivalent.
    if (!super.isEquivalent(p))
      return false;

    // If we've got this far, then let's check if they're the same type.
    if (!(p instanceof ElementDefinition))
      return false;
    ElementDefinition q = (ElementDefinition)p;

    // If the validate content flag is changed, then we have changed the
    // dynamics of the element.
    if (m_validateContent != q.m_validateContent)
      return false;

    // If the attributes are not the same, then they're not of the same
    // name.
    if (m_attributes.size() != q.m_attributes.size())
      return false;

    // If the children are not the same, then they're not of the same
    // name.
    if (m_children.size() != q.m_children.size())
      return false;

    for (int i=0; i<m_attributes.size(); i++) {
      if (!(
        ((AttributeDefinition)m_attributes.get(i)).isEquivalent(
          (AttributeDefinition)q.m_attributes.get(i))))
        return false;
    }

    for (int i=0; i<m_children.size(); i++) {
      if (!(
        ((ElementDefinition)m_children.get(i)).isEquivalent(
          (ElementDefinition)q.m_children.get(i))))
        return false;
    }

    // If we've got to here, then they are equivalent.
    return true;
  }

  public boolean isHidden()
  {
    return m_hidden;
  }

  public void setHidden(boolean hidden)
  {
    if (m_hidden == hidden)
      return;

    setHiddenRecursive(new HashSet(), hidden);
  }

  private void setHiddenRecursive(Set set, boolean hidden)
  {
    if (m_hidden == hidden)
      return;

    m_hidden = hidden;
    if (m_children != null) {
      for (int i=0; i<m_children.size(); i++) {
        ElementDefinition e = (ElementDefinition)m_children.get(i);
        if (!set.contains(e)) {
          set.add(e);
          e.setHiddenRecursive(set, hidden);
        }
      }
    }
  }

  @Override
  public String getPath()
  {
    if (getParent() != null)
      return getParent().getPath() + "/" + getName();
    return getName();
  }

  public boolean hasChildren()
  {
    if (CollectionUtils.isEmpty(m_children))
      return false;
    return true;
  }

  public ElementDefinition find(String path)
  {
    return find(path, null);
  }

  /**
   * Finds a definition based on the given path and optional attribute
   * name.
   *
   * @param path    The path. May not be null, but can be the
   *                empty string.
   * @param attr    The optional name of an attribute to match on the
   *                first node in the path.
   * @return        Returns the definition, if found.
   */
  public ElementDefinition find(String path, String attr)
  {
    int k = path.indexOf('/');
    String current;
    String remaining;
    if (k == -1) {
      current = path;
      remaining = null;
    } else {
      current = path.substring(0, k);
      remaining = path.substring(k+1);
    }
    String reqv = null;
    k = current.indexOf("[");
    if (k != -1) {
      String p = current.substring(k+1, current.length()-1);
      current = current.substring(0, k);
      k = p.indexOf('=');
      if (k != -1) {
        String v1 = p.substring(0, k);
        String v2 = p.substring(k+1);
        if (v1.startsWith("@")) {
          attr = v1.substring(1);
          reqv = v2.substring(1, v2.length()-1);
        }
      }
    }

    ElementDefinition e = null;
    if (current.equals(".")) {
      e = this;
    } else if (current.equals("..")) {
      e = (ElementDefinition)getParent();
    }else if (CollectionUtils.isNotEmpty(m_children)) {
      // Loop through and try to find the child with the given name.
      ElementDefinition tmp;
      for (Iterator i = m_children.iterator(); i.hasNext();) {
        tmp = (ElementDefinition) i.next();
        if (tmp.getName().equalsIgnoreCase(current)) {
          if (attr == null) {
            e = tmp;
            continue;
          }
          AttributeDefinition k2 = tmp.getAttribute(attr);
          if (k2 != null) {
            if (reqv == null)
              e = tmp;
            else if (k2.getConstraint() != null &&
                k2.getConstraint().getValue() != null &&
                k2.getConstraint().getValue().equals(reqv))
              e = tmp;
          }
        }
      }
    }
    if (e != null && remaining != null)
      e = e.find(remaining);
    return e;
  }

  public List getAttributes()
  {
    return m_attributes;
  }

  public AttributeDefinition getAttribute(String name)
  {
    if (CollectionUtils.isNotEmpty(m_attributes)) {
      AttributeDefinition a;
      for (Iterator i = m_attributes.iterator(); i.hasNext();) {
        a = (AttributeDefinition) i.next();
        if (a.getName().equalsIgnoreCase(name))
          return a;
      }
    }
    return null;
  }

  public AttributeDefinition addAttribute(AttributeDefinition attr)
  {
    if (getAttribute(attr.getName()) != null)
      throw new IllegalArgumentException("The element " + getPath() +
          " already has a definition for attribute " + attr.getName());
    attr.setParent(this);
    m_attributes.add(attr);
    m_validCache = false;
    return attr;
  }

  private void checkUniqueChild(ElementDefinition el)
  {
    // Hidden elements skip the unique name check.
    if (isHidden())
      return;

    if (CollectionUtils.isNotEmpty(m_children)) {
      for (Iterator i = m_children.iterator(); i.hasNext();) {
        ElementDefinition tmp = (ElementDefinition) i.next();
        if (el.hasSameName(tmp))
          throw new IllegalArgumentException("The element " + getPath() +
              " already has a definition for element (named) " + "'" +
              el.getName() + "'");
      }
    }
  }

  public ElementDefinition addChild(ElementDefinition el)
  {
    checkUniqueChild(el);
    el.setParent(this);
    el.setHidden(isHidden());
    m_children.add(el);
    m_validCache = false;
    return el;
  }

  @Override
  public boolean isValidValue(String value)
  {
    if (!isValidating())
      return true;

    if (getType() != null) {
      if (!super.isValidValue(value))
        return false;
      if (getType().accepts(XmlDocType.INSTANCE)) {
        if (!hasChildren()) {
          if (!((XmlDocType)getType()).isWellFormed(value))
            return false;
        }
      }
      return true;
    } else {
      if (value == null || value.length() == 0)
        return true;
      return false;
    }
  }

  public void validate(String path, XmlDoc.Element el, boolean isPartial, boolean setDefaultsAsRequired)
    throws ExInvalidXpath, ParseException
  {
    validate(path, el, false, isPartial, setDefaultsAsRequired);
  }

  public final void validate(String path, XmlDoc.Element el, boolean hasAlreadyParsedAttributes, boolean isPartial, boolean setDefaultsAsRequired)
    throws ExInvalidXpath, ParseException
  {
    validate(path, el, hasAlreadyParsedAttributes, isPartial, setDefaultsAsRequired, null);
  }

  /**
   * Throws the error when no error list is given, otherwise adds it
   * to the list.
   */
  private static void addError(String path, List errors, String message)
    throws ExInvalidXpath
  {
    if (errors == null) {
      throw new ExInvalidXpath(path, message);
    }
    errors.add(ExInvalidXpath.create(path, message));
  }
  
  public void validate(String path, XmlDoc.Element el, boolean hasAlreadyParsedAttributes, boolean isPartial, boolean setDefaultsAsRequired, List errors)
    throws ExInvalidXpath, ParseException
  {
    Collection list;
    XmlAttribute attr;
    AttributeDefinition def;

    // Parse each attribute
    LinkedList al = null;
    if (hasAlreadyParsedAttributes) {
      al = new LinkedList();
      if (el.getAttributes() != null)
        al.addAll(el.getAttributes());
    }
    if (hasAlreadyParsedAttributes) {
      for (Iterator i = m_attributes.iterator(); i.hasNext();) {
        def = (AttributeDefinition) i.next();

        // Look for the def
        list = extractMatching(def.getName(), null, al);
        if (list == null) {
          // If the def is nillable, and hasn't been supplied,
          // then report it.
          if (def.getMinOccurs() > 0 && def.isNillable()) {
            addError(path, errors, "missing attribute '"+def.getName()+"'");
          }
          // Set the default value, if we're required to.
          if (setDefaultsAsRequired &&
              !el.isReadOnly() &&
              def.getConstraint() != null) {
            el.addAttribute(new XmlAttribute(def.getName(),
                        def.parseValue(def.getConstraint().getValue())));
          }
          continue; // for
        }
        
        // If unspecified, or skipped, then check the number of elements
        // that match this definition.
        if (!el.isOpen() && !isPartial && list.size() < def.getMinOccurs()) {
          addError(path, errors, "not enough attributes '"+def.getName()+"': expected at least "+def.getMinOccurs());
        }
        if (list.size() > def.getMaxOccurs()) {
          addError(path, errors, "too many attributes '"+def.getName()+"': expected at most "+def.getMaxOccurs());
        }

        // Parse the values and correct any default values.
        for (Iterator i2 = list.iterator(); i2.hasNext();) {
          attr = (XmlAttribute) i2.next();
          if (!def.isValidValue(attr.getValue())) {
            addError(path, errors, "invalid value '"+attr.getValue()+"' for attribute '"+
                def.getName()+"': expected "+def.getDescription()+": found '"+attr.getValue()+"'");
          }
          if (setDefaultsAsRequired && !attr.isReadOnly())
            attr.setValue(def.parseValue(attr.getValue()));
        }
      }

      // Report any attributes that exist in the input that don't in this
      // schema (unless they are xml namespace declarations).
      if (al.size() > 0) {
        for (Iterator i2 = al.iterator(); i2.hasNext();) {
          attr = (XmlAttribute) i2.next();
          // Skip xml namespace definitions
          if (!attr.getFullName().startsWith("xmlns:")) {
            addError(path, errors, "unexpected attribute '"+attr.getFullName()+"'");
          }
        }
      }
    }

    // Don't parse the content if we've been told not to
    if (!m_validateContent)
      return;

    // Documents are only validated further when they define sub-elements.
    if (getType() != null && getType().accepts(XmlDocType.INSTANCE)) {
      if (m_children.isEmpty())
        return;
      // A document which contains sub-elements must not also have a value.
      if (el.hasChildren()) {
        if (!Strings2.isBlank(el.getValue())) {
          addError(path, errors, "element '"+getName()+"' is a document which contains sub-elements. Found value: "+el.getValue());
        }
      }
    }

    // Parse each subelement
    LinkedList el2 = new LinkedList();
    if (el.getChildren() != null)
      el2.addAll(el.getChildren());
    ElementDefinition parse;
    for (Iterator i = m_children.iterator(); i.hasNext();) {
      parse = (ElementDefinition) i.next();

      // Don't make a subelement required if we're skipping them.
      // But, allow an optional reference to the current parent here.
      // (this can be useful for recursive references).
      boolean isActuallyRequired = isPartial ? false : true;
      if (parse == this) {
        isActuallyRequired = false;
      }

      // Look for the def
      list = extractMatching(parse.getName(), parse.getAttributes(), el2);
      if (list == null) {
        // If the element is nillable, and hasn't been supplied,
        // then report it.
        if (!el.isOpen() && isActuallyRequired && parse.getMinOccurs() > 0 && parse.isNillable()) {
          addError(path, errors, "missing element '"+parse.getName()+"'");
        }
        // Set the default value, if we're required to.
        if (setDefaultsAsRequired &&
            !el.isReadOnly() &&
            parse.getConstraint() != null) {
          el.appendChild(new XmlDoc.Element(parse.getName(),
                         parse.parseValue(parse.getConstraint().getValue())));
        }
        continue; // for
      }
      
      // If unspecified, or skipped, then check the number of elements
      // that match this definition.
      if (!el.isOpen() && !isPartial && list.size() < parse.getMinOccurs()) {
        addError(path, errors, "not enough elements '"+parse.getName()+"': expected at least "+parse.getMinOccurs());
      }
      if (list.size() > parse.getMaxOccurs()) {
        addError(path, errors, "too many elements '"+parse.getName()+"': expected at most "+parse.getMaxOccurs());
      }

      // Parse all matching value-elements
      for (Iterator i2 = list.iterator(); i2.hasNext();) {
        // element node
        XmlDoc.Element el3 = (XmlDoc.Element) i2.next();

        // parse the values
        if (el3.getValue() == null) {
          // If the value doesn't exist, then make sure the node state allows
          // value-less operation.
          if (!isPartial && parse.getType() != null && parse.getType().requiresValue()) {
            if (parse.getMinOccurs() > 0) {
              addError(path+"/"+el3.getDisplayName(), errors, "missing value : expected "+parse.getDescription());
            } else if (parse.getType() != null &&
                       parse.getType().getTypeCode() != 13 &&
                       parse.getType().getTypeCode() != 16) {
              addError(path+"/"+el3.getDisplayName(), errors, "has been supplied, but without a value: expected "+parse.getDescription());
            }
          }
        } else {
          if (!parse.isValidValue(el3.getValue())) {
            addError(path+"/"+el3.getDisplayName(), errors, "invalid value '"+el3.getValue()+"': expected "+parse.getDescription()+": found '"+el3.getValue()+"'");
          }
        }
        if (setDefaultsAsRequired && !el3.isReadOnly())
          el3.setValue(parse.parseValue(el3.getValue()));

        // Parse the el
        parse.validate(path+"/"+el3.getPathSegment(), el3, true, isPartial, setDefaultsAsRequired, errors);
      }
    }

    // Report any elements that exist in the input that don't in this
    // schema.
    if (el2.size() > 0) {
      XmlDoc.Element def2 = (XmlDoc.Element) el2.getFirst();
      addError(path, errors, "unexpected sub-element '"+def2.getLocalName()+"'");
    }
  }

  /**
   * Removes and returns the nodes with the given name whose typed
   * attributes are valid for the given attribute definitions.
   */
  private Collection extractMatching(String name, Collection definition,
    Collection list)
  {
    if (list == null)
      return null;

    Collection matches = null;
    XmlNodeBase n;
    for (Iterator i = list.iterator(); i.hasNext();) {
      n = (XmlNodeBase) i.next();
      if (n.getLocalName().equals(name)) {
        // Ensure that any typed attributes line up.
        boolean anyAreInvalid = false;
        if (definition != null && n instanceof XmlDoc.Element) {
          XmlDoc.Element p = (XmlDoc.Element) n;
          AttributeDefinition def;
          for (Iterator i2 = definition.iterator(); i2.hasNext();) {
            def = (AttributeDefinition) i2.next();
            if (def.getType().isTyped()) {
              XmlAttribute a = p.getAttribute(def.getName());
              if (a == null) {
                anyAreInvalid = true;
                continue; // for
              }
              if (!def.isValidValue(a.getValue()))
                anyAreInvalid = true;
            }
          }
        }
        // If they are not all valid, then this is a mismatch.
        if (anyAreInvalid)
          continue; // for

        // It's a match.
        i.remove();
        if (matches == null)
          matches = new ArrayList();
        matches.add(n);
      }
    }
    return matches;
  }

  private List m_attributes;
  private List m_children;
  private boolean m_validateContent;
  private boolean m_hidden;
  private boolean m_validCache;

} /* ElementDefinition */


/* end of file */
