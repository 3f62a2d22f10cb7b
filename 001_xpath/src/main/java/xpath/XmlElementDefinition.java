package xpath;

import app.core.XmlAttribute;
import app.core.XmlNodeBase;
import arc.xml.XmlDoc;

import arc.dtype.XmlDocType;
import arc.xml.XmlDocDefinition;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import arc.dtype.DataType;

/**
 * XML Element Definitions represent metadata for elements found in an XML
 * document: data type, occurrences, attribute definitions and child element
 * definitions.
 *
 * They are used to validate (via {@link #validate}) {@link XmlElement} nodes
 * and, optionally, to apply default values to them.
 */
public class XmlElementDefinition extends XmlDefinitionNode
{

// INSTANCE DATA

    private List attributes;
    private List children;
    private boolean validateChildren;
    private boolean disabled;
    private boolean dirty;

// CONSTRUCTOR

    /**
     * Instantiate a new element definition with the given name and data type,
     * default value and "occurs".
     *
     * @param name          Name/tag of new definition.
     * @param type          Data type of the elements matching this definition.
     * @param defaultValue  Default value.
     * @param minOccurs     Minimum occurrences of instances of this definition.
     * @param maxOccurs     Maximum occurrences of instances of this definition.
     *
     * @throws IllegalArgumentException  if <code>occurs</code> values are inconsistent.
     */
    public XmlElementDefinition (String name, DataType type, String defaultValue, int minOccurs, int maxOccurs)
    {
        super (name, type, defaultValue, minOccurs, maxOccurs);

        if (minOccurs < 0)
            throw new IllegalArgumentException ("Min occurs must be in the range [0,Integer.MAX_VALUE]");
        if (maxOccurs < minOccurs)
            throw new IllegalArgumentException ("Max occurs must be in the range [min occurs,Integer.MAX_VALUE]");

        this.attributes = new ArrayList (2);
        this.children = new ArrayList (2);
        this.validateChildren = true;
        this.disabled = false;
        this.dirty = false;
    }

// DEFINITION/DEFINITION RELATIONS

    /**
     * Return true if the given definition refers to the same element as this
     * element.
     */
    @Override
    public boolean hasSameName (XmlDefinitionNode node)
    {
        if (!super.hasSameName (node))
            return false;
        if (!(node instanceof XmlElementDefinition))
            return false;

        XmlElementDefinition
            d = (XmlElementDefinition) node;
        if (this.attributes.size () != d.attributes.size ())
            return false;
        for (int i = 0; i < this.attributes.size (); i++)
          {
            AttributeElement
                a0 = (AttributeElement) this.attributes.get (i);
            AttributeElement
                a1 = (AttributeElement) d.attributes.get (i);
            if (!a0.isEquivalentTo (a1))
                return false;
          }

        return true;
    }

    /**
     * Return true if the given definition is equivalent to this one,
     * including its attributes and (recursively) its children.
     */
    @Override
    public boolean isEquivalentTo (XmlDefinitionNode node)
    {
        if (!super.isEquivalentTo (node))
            return false;
        if (!(node instanceof XmlElementDefinition))
            return false;

        XmlElementDefinition
            d = (XmlElementDefinition) node;
        if (this.validateChildren != d.validateChildren)
            return false;
        if (this.attributes.size () != d.attributes.size ())
            return false;
        if (this.children.size () != d.children.size ())
            return false;

        for (int i = 0; i < this.attributes.size (); i++)
          {
            AttributeElement
                a0 = (AttributeElement) this.attributes.get (i);
            AttributeElement
                a1 = (AttributeElement) d.attributes.get (i);
            if (!a0.isEquivalentTo (a1))
                return false;
          }

        for (int i = 0; i < this.children.size (); i++)
          {
            XmlElementDefinition
                d0 = (XmlElementDefinition) this.children.get (i);
            XmlElementDefinition
                d1 = (XmlElementDefinition) d.children.get (i);
            if ((d0 == this) && (d1 == d))
                continue;
            if (!d0.isEquivalentTo (d1))
                return false;
          }

        return true;
    }

// ENABLED / DISABLED

    /**
     * Return true if this element is disabled.
     */
    public boolean isDisabled ()
    {
        return this.disabled;
    }

    /**
     * Disable this element and all of its children (recursively).
     */
    public void setDisabled (boolean toggle)
    {
        if (disabled == toggle)
            return;
        this.setDisabledRecursive (new HashSet (), toggle);
    }

    private void setDisabledRecursive (Set already, boolean toggle)
    {
        if (disabled == toggle)
            return;

        disabled = toggle;
        if (children != null) for (int j = 0; j < children.size (); j++)
          {
            XmlElementDefinition
                element = (XmlElementDefinition) children.get (j);
            if (already.contains (element))
                continue;

            already.add (element);
            element.setDisabledRecursive (already, toggle);
          }

    }

// XPATH FUCTIONALITY

    /**
     * Return the xpath representing the path from to root to this definition.
     */
    @Override
    public String getPath ()
    {
        if (getParent () != null)
          {
            String
                parentPath = getParent ().getPath ();
            return parentPath+"/"+getName ();
          }
        else
            return getName ();
    }

    /**
     * Return true if element has children.
     */
    public boolean hasChildren ()
    {
        if (CollectionUtils.isNullOrEmpty (this.children))
            return false;
        else
            return true;
    }

    /**
     * Find the child element with the given tag.
     */
    public XmlElementDefinition findElement (String name)
    {
        return findElement (name, null);
    }

    /**
     * Find the child element with the given tag.
     *
     * The path may consist of several steps separated by '/'. A step may be
     * "." (this element), ".." (the parent element) or a tag, optionally with
     * a predicate of the form <code>tag[@attName='attVal']</code>, which
     * replaces <b><code>attributeName</code></b>.
     *
     * @param name            Path of the element to find.
     * @param attributeName   Attribute consulted when matching same-named children.
     */
    public XmlElementDefinition findElement (String name, String attributeName)
    {
        String tag = null;
        String subPath = null;

        String value = null;
        int index = name.indexOf ('/');
        if (index == -1)
          {
            tag = name;
            subPath = null;
          }
        else
          {
            tag = name.substring (0, index);
            subPath = name.substring (index+1);
          }

        index = tag.indexOf ("[");
        if (index != -1)
          {
            int end = tag.length ();
            String predicate = tag.substring (index+1,end-1);
            tag = tag.substring (0,index);
            index = predicate.indexOf ('=');
            if (index != -1)
              {
                String attName = predicate.substring (0,index);
                String attValue = predicate.substring (index+1);
                if (attName.startsWith ("@"))
                  {
                     attributeName = attName.substring (1);
                     attValue = attValue.substring (1,attValue.length ()-1);
                     value = attValue;
                  }
              }
          }

        XmlElementDefinition
            element = null;
        if (tag.equals ("."))
          {
            element = this;
          }
        else if (tag.equals (".."))
          {
            element = (XmlElementDefinition) getParent ();
          }
        else if (CollectionUtils.isNotEmpty (this.children))
          {
            for (Iterator it = this.children.iterator (); it.hasNext ();)
              {
                XmlElementDefinition
                    child = (XmlElementDefinition) it.next ();
                if (child.getName ().equalsIgnoreCase (tag))
                  {
                    if (attributeName == null)
                      {
                        element = child;
                        continue;
                      }

                    AttributeElement
                        att = child.getAttribute (attributeName);
                    if (att == null)
                        continue;

                    if (value != null)
                      {
                        if ((att.getConstraint () == null) || (att.getConstraint ().getValue () == null))
                            continue;
                        if (!att.getConstraint ().getValue ().equals (value))
                            continue;
                      }

                    element = child;
                  }
              }
          }

        if ((element != null) && (subPath != null))
            element = element.findElement (subPath);

        return element;
    }

// MANAGE ATTRIBUTES

    /**
     * Return all attributes of this element.
     */
    public List getAttributes ()
    {
        return this.attributes;
    }

    /**
     * Return attribute for given name, or null if element does not have an attribute with the given name.
     */
    public AttributeElement getAttribute (String name)
    {
        if (CollectionUtils.isNotEmpty (this.attributes))
            for (Iterator it = this.attributes.iterator (); it.hasNext ();)
              {
                AttributeElement
                    att = (AttributeElement) it.next ();
                if (att.getName ().equalsIgnoreCase (name))
                    return att;
              }
        return null;
    }

    /**
     * Add an attribute to this element and make this element its parent.
     *
     * @param att             Attribute to add.
     * @throws IllegalArgumentException    if already has attribute with this name.
     */
    public AttributeElement addAttribute (AttributeElement att)
    {
        if (getAttribute(att.getName ()) != null)
            throw new IllegalArgumentException ("The element "+getPath ()+" already has a definition for attribute "+ att.getName ());
        att.setParent (this);
        this.attributes.add (att);
        this.dirty = false;
        return att;
    }

// MANAGE CHILDREN

    /**
     * Verify that no child with the given name and attributes matches the given
     * element under this element.
     *
     * @throws IllegalArgumentException if match exists.
     */
    private void checkChildUnique (XmlElementDefinition child)
    {
        if (this.isDisabled ())
            return;

        if (CollectionUtils.isNotEmpty (this.children))
            for (Iterator it = this.children.iterator (); it.hasNext ();)
              {
                XmlElementDefinition
                    c = (XmlElementDefinition) it.next ();
                if (child.hasSameName (c))
                    throw new IllegalArgumentException ("The element "+getPath ()+" already has a definition for element (named) '"+ child.getName ()+"'");
              }
    }

    /**
     * Add a new element to this one's children.
     *
     * @throws IllegalArgumentException if already has same named element with same attributes.
     * @see #findElement
     */
    public XmlElementDefinition addChild (XmlElementDefinition child)
    {
        this.checkChildUnique (child);

        child.setParent (this);
        child.setDisabled (this.isDisabled ());

        this.children.add (child);
        dirty = false;

        return child;
    }

// VALIDATION AND CHECKING

    /**
     * Return true if <b><code>value</code></b> is valid for this definition, and
     * false if not.
     *
     * @see #validate
     */
    @Override
    public boolean isValidValue (String value)
    {
      if (!this.isEnabled ())
          return true;

        if (this.getType () != null)
          {
            if (!super.isValidValue (value))
                return false;
            DataType
                type = this.getType ();
            if (type.isOfType (XmlDocType.INSTANCE) && !this.hasChildren ())
              {
                if (!((XmlDocType) type).isValidDocument (value))
                    return false;
              }

          }
        else if ((value != null) && (value.length () != 0))
            return false;

        return true;
    }

    /**
     * Compare the given element to this definition and throw an exception if not valid
     * for this definition. Validates values, child names and min/max occurs.
     *
     * Recursively applies the same validation rules to all children of this.
     *
     * @param parentPath        Xpath to this element's parent, or blank if root element.
     * @param element           Element to validate against this definition.
     * @param partial           If true, then validate as "part of a larger document", and
     *                          do not check for missing elements or children.
     * @param applyDefaults     If true, the definitions are used to update attribute
     *                          and element values and to add constrained defaults.
     * @throws XmlDocDefinition.ExInvalidXpath  If does not match.
     * @see #isValidValue
     */
    public void validate (String parentPath, XmlDoc.Element element, boolean partial, boolean applyDefaults)
        throws XmlDocDefinition.ExInvalidXpath, ParseException
    {
        validateWithFlags (parentPath, element, false, partial, applyDefaults);
    }

    /**
     * Similar to {@link #validate}, allows additional flags to change behavior.
     */
    public final void validateWithFlags (String parentPath, XmlDoc.Element element,
            boolean allErrors, boolean partial, boolean applyDefaults)
        throws XmlDocDefinition.ExInvalidXpath, ParseException
    {
        this.validateFull (parentPath, element, allErrors, partial, applyDefaults, null);
    }

    /**
     * Report a validation error: throws it if no error list is given, otherwise
     * adds it to the list.
     */
    static private void addError (String parent, java.util.List validationErrors, String message)
        throws XmlDocDefinition.ExInvalidXpath
    {
        if (validationErrors == null)
            throw new XmlDocDefinition.ExInvalidXpath (parent, message);
        validationErrors.add (XmlDocDefinition.ExInvalidXpath.describe (parent, message));
    }
    
    /**
     * Similar to {@link #validate}; attributes are validated as well when
     * <code>allErrors</code> is set, and errors are collected in
     * <code>validationErrors</code> when a list is given.
     *
     * @see #validate
     */
    public void validateFull (String parentPath, XmlDoc.Element element, boolean allErrors,
            boolean partial, boolean applyDefaults, java.util.List validationErrors)
        throws XmlDocDefinition.ExInvalidXpath, ParseException
    {
        // validate attributes
        LinkedList atts = null;
        if (allErrors)
          {
            atts = new LinkedList ();
            if (element.getAttributes () != null)
                atts.addAll (element.getAttributes ());
          }
        if (allErrors) for (Iterator it = attributes.iterator (); it.hasNext ();)
          {
            AttributeElement
                attDef = (AttributeElement) it.next ();
            Collection
                attrList = this.matchAndRemove (attDef.getName (), null, atts);
            if (attrList == null)
              {
                if (attDef.getMinOccurs () > 0)
                  {
                    if (attDef.isRequired ())
                        addError (parentPath, validationErrors, "missing attribute '"+attDef.getName ()+"'");
                  }
                if (applyDefaults && !element.isLocked () && (attDef.getConstraint () != null))
                    element.addAttribute (new XmlAttribute (attDef.getName (), attDef.parseValue (attDef.getConstraint ().getValue ())));
                continue;
              }

            if (!element.isPartial () && !partial && (attrList.size () < attDef.getMinOccurs ()))
                addError (parentPath, validationErrors, "not enough attributes '"+attDef.getName ()+"': expected at least "+attDef.getMinOccurs ());
            if (attrList.size () > attDef.getMaxOccurs ())
                addError (parentPath, validationErrors, "too many attributes '"+attDef.getName ()+"': expected at most "+attDef.getMaxOccurs ());

            for (Iterator jt = attrList.iterator (); jt.hasNext();)
              {
                XmlAttribute
                    attribute = (XmlAttribute) jt.next ();
                if (!attDef.isValidValue (attribute.getText ()))
                    addError (parentPath, validationErrors, "invalid value '"+attribute.getText ()+"'"+" for attribute '"+attDef.getName ()+"': "+"expected "+attDef.getExpectedDescription ()+": found '"+attribute.getText ()+"'");
                if (applyDefaults && !attribute.isReadOnly ())
                    attribute.setValue (attDef.parseValue (attribute.getText ()));
              }
          }
        if (allErrors && (atts.size () > 0)) for (Iterator it = atts.iterator (); it.hasNext ();)
          {
            XmlAttribute
                attribute = (XmlAttribute) it.next ();
            if (!attribute.getQualifiedName ().startsWith ("xmlns:"))
                addError (parentPath, validationErrors, "unexpected attribute '"+attribute.getQualifiedName ()+"'");
          }

        // validate children
      if (!this.validateChildren)
          return;

        if ((getType () != null) && getType ().isOfType (XmlDocType.INSTANCE))
          {
            if (children.isEmpty())
                return;
            else if (element.hasValue () && !StringUtils2.isBlank (element.getText ()))
                addError (parentPath, validationErrors, "element '" +this.getName()+ "' is a document which contains sub-elements. Found value: " + element.getText ());
          }
        LinkedList elements = new LinkedList ();
        if (element.getElements () != null)
            elements.addAll (element.getElements ());
        for (Iterator it = children.iterator (); it.hasNext ();)
          {
            XmlElementDefinition
                childDef = (XmlElementDefinition) it.next ();
            boolean chkMissing = !partial;
            if (childDef == this)
                chkMissing = false;
            Collection
                elemList = this.matchAndRemove (childDef.getName (), childDef.getAttributes (), elements);
            if (elemList == null)
              {
                if (!element.isPartial () && chkMissing && (childDef.getMinOccurs () > 0) && childDef.isRequired ())
                    addError (parentPath, validationErrors, "missing element '"+childDef.getName ()+"'");
                if (applyDefaults && !element.isLocked () && (childDef.getConstraint() != null))
                    element.addElement (new XmlDoc.Element (childDef.getName (), childDef.parseValue (childDef.getConstraint().getValue())));
                continue;
              }

            if (!element.isPartial () && !partial && (elemList.size() < childDef.getMinOccurs()))
                addError (parentPath, validationErrors, "not enough elements '" + childDef.getName() + "': expected at least " + childDef.getMinOccurs());
            if (elemList.size() > childDef.getMaxOccurs())
                addError (parentPath, validationErrors, "too many elements '" + childDef.getName() + "': expected at most " + childDef.getMaxOccurs());

            for (Iterator jt = elemList.iterator (); jt.hasNext();)
              {
                XmlDoc.Element
                    e = (XmlDoc.Element) jt.next ();
                if (e.getText () == null)
                  {
                    if (!partial && (childDef.getType() != null) && (childDef.getType().requiresValue()))
                      {
                        if (childDef.getMinOccurs() > 0)
                            addError (parentPath+"/"+e.getPathName (), validationErrors, "missing value" + " : expected " + childDef.getExpectedDescription());
                        // type codes 13 and 16 may be supplied without a value
                        else if (childDef.getType() != null && (childDef.getType().getTypeCode() != 13 &&
                                childDef.getType().getTypeCode() != 16))
                            addError (parentPath+"/"+e.getPathName (), validationErrors, "has been supplied, but without a value" + ": expected " + childDef.getExpectedDescription());
                      }
                  }
                else if (!childDef.isValidValue (e.getText ()))
                    addError (parentPath+"/"+e.getPathName (),  validationErrors, "invalid value '" + e.getText() + "'" + ": expected " + childDef.getExpectedDescription() + ": found '" + e.getText () + "'");
                if (applyDefaults && !e.isLocked())
                    e.setTypedValue (childDef.parseValue (e.getText ()));
                childDef.validateFull (parentPath+"/"+e.getPathStep (), e, true, partial, applyDefaults, validationErrors);
              }

          }

      if (elements.size() > 0)
        {
          XmlDoc.Element el = (XmlDoc.Element) elements.getFirst();
          addError (parentPath, validationErrors, "unexpected sub-element '" + el.getValue() + "'");
        }
    }

    /**
     * Remove from <code>elements</code> and return the nodes with the given name
     * whose identifying attributes are valid for the given attribute definitions;
     * null if none match.
     */
    private Collection matchAndRemove (String name, Collection attry, Collection elements)
    {
        if (elements == null)
            return null;
        Collection
            list = null;
        for (Iterator it = elements.iterator (); it.hasNext ();)
          {
            XmlNodeBase
                node = (XmlNodeBase) it.next ();
            if (!node.getValue ().equals (name))
                continue;

            boolean
                match = true;
            if ((attry != null) && (node instanceof XmlDoc.Element))
              {
                XmlDoc.Element
                    element = (XmlDoc.Element) node;
                for (Iterator jt = attry.iterator (); jt.hasNext();)
                  {
                    AttributeElement
                        attDef = (AttributeElement) jt.next ();
                    if (!attDef.getType ().isIdentifying())
                        continue;
                    XmlAttribute
                        attVal = element.getAttribute (attDef.getName ());
                    if (attVal == null)
                      {
                        match = false;
                        continue;
                      }
                    if (!attDef.isValidValue (attVal.getText ()))
                        match = false;
                  }

              }
            if (!match) continue;
            it.remove ();
            if (list == null)
                list = new ArrayList ();
            list.add (node);
          }
        return list;
    }

}
