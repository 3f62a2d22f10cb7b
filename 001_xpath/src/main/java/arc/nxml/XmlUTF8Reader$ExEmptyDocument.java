package arc.nxml;

public class XmlUTF8Reader$ExEmptyDocument extends Throwable
{
  public XmlUTF8Reader$ExEmptyDocument()
  {
    super("XML parsing error: document empty");
  }
}
