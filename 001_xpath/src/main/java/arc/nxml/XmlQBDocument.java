package arc.nxml;

public class XmlQBDocument
{

	/**
	  * Thrown when a cast is attempted between incompatible types.
	  */
	public static class ExTypeConversion extends Throwable { }
}
