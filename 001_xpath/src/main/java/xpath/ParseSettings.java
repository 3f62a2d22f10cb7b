/*
 * Holds public parse settings; the strings start null and index at -1.
 */
package xpath;

class ParseSettings
{
  public String encoding = null;
  
  public boolean standalone = false;
  
  public boolean dirty = false;
  
  public String systemId = null;
  public String publicId = null;
  public String namespaceUri = null;
  public int index = -1;
}
