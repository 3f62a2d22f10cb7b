package app.core;

import arc.xml.XmlDoc;

public interface Predicate
{
  public boolean matches(XmlDoc.Element element, int index);
  
  /** Returns true if condition involves tracking index in some way.  It is used to pre-scan conditions to figure out
    * whether a path segment has a reference to the index.
    */
  public boolean isIndexed();
}
