package arc.nxml;

/**
  * An <XmlQBGroup> is an element node in an XML document.
  */
public class XmlQBGroup
{
}
