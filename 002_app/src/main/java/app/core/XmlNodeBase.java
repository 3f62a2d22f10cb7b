package app.core;

public abstract class XmlNodeBase 
{
  // full name of the node, includes namespace prefix where there is one.
  public abstract String getFullName();

  public abstract String getLocalName();

  // get the path to this node, using path format similar to XPath (but doesn't
  // support all of XPath)
  public abstract String getPath();

  // get the value of this node, as a string representation.
  public abstract String getValue();

  public String value()
  {
    return getValue();
  }

  // returns true if the full name (including prefix)
  // matches the search string, case does not matter
  public boolean matchesName(String search)
  {
    return getFullName().equalsIgnoreCase(search);
  }
}
