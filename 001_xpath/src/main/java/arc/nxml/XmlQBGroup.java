package arc.nxml;

/**
  * An <XmlQBGroup> is an element node in an XML document.
  */
public class XmlQBGroup
{

	/**
	  * Node could not be found.
	  */
	public static class ExNotFound extends Throwable { }
}
