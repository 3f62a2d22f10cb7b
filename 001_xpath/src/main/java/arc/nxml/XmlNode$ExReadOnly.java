package arc.nxml;

/**
  * Attempt to modify a read-only XML node.
  */
public class XmlNode$ExReadOnly extends Throwable
{
  public XmlNode$ExReadOnly()
  {
    super("Attempt to modify a read-only XML node");
  }
}
