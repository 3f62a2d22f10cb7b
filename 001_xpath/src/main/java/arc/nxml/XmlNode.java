package arc.nxml;

/**
  * XML tree node.
  */
public interface XmlNode
{

	/**
	  * Attempt to modify a read-only XML node.
	  */
	public static class ExReadOnly extends Throwable
	{
	  public ExReadOnly()
	  {
	    super("Attempt to modify a read-only XML node");
	  }
	}
}
