package app.core;

// returned by parser.
public class ParseResult 
{
  private String version;
  private XmlNode root;

  public ParseResult(
    String version,
    XmlNode root)
  {
    this.version = version;
    this.root = root;
  }

  public String getVersion()
  {
    return version;
  }

  public XmlNode getRoot()
  {
    return root;
  }
}
