package arc.nxml;

/**
  * XML tree node.
  */
public interface XmlNode
{
}
