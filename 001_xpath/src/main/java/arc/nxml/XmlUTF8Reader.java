/*
 * Creates one Utf8Decoder at class load and shares it across all uses of the class. Also declares
 * seven checked Throwable subclasses, of which only ExEmptyDocument sets a message.
 */
package arc.nxml;

import xpath.Utf8Decoder;

public class XmlUTF8Reader
{
  private static final Utf8Decoder decoder;
  
  static
  {
    decoder = new Utf8Decoder();
  }

	public static class ExEmptyDocument extends Throwable
	{
	  public ExEmptyDocument()
	  {
	    // The text is fixed because this class has no constructor that takes a message.
	    super("XML parsing error: document empty");
	  }
	}

	public static class ExInvalidAttribute extends Throwable { };

	public static class ExInvalidCharacter extends Throwable { };

	public static class ExInvalidElement extends Throwable { };

	public static class ExInvalidWhitespace extends Throwable { };

	public static class ExMissingTerminator extends Throwable { };

	public static class ExUnterminatedElement extends Throwable { };
}
