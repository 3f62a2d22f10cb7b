package arc.dtype;

import java.text.ParseException;

import arc.xml.XmlDoc;

/**
 * The data type of a value that is an XML document.
 */
public class XmlDocType extends DataType
{
	public static class ExInvalid extends ParseException
	{
		public ExInvalid(String message)
		{
			super(message, 0);
		}
	}

	public static final XmlDocType INSTANCE = new XmlDocType();

	public int typeId()
	{
		return 16;
	}

	public String getTypeName()
	{
		return "document";
	}

	public String describe()
	{
		return "an XML document";
	}

	public boolean isValid(String value)
	{
		return isValidDocument(value);
	}

	/**
	 * Whether the text is a well-formed XML document.
	 */
	public boolean isValidDocument(String value)
	{
		try
		{
			parse(value);
			return true;
		}
		catch (ExInvalid e)
		{
			return false;
		}
	}

	/**
	 * Another name for {@link #isValidDocument(String)}.
	 */
	public boolean isWellFormed(String value)
	{
		return isValidDocument(value);
	}

	/**
	 * Parses the value as an XML document.
	 *
	 * @return Its root element (an {@link XmlDoc.Element} given is returned as it is).
	 * @throws ExInvalid It is not a well-formed document.
	 */
	public Object parse(Object value) throws ExInvalid
	{
		if (value instanceof XmlDoc.Element)
			return value;
		if (value == null)
			throw new ExInvalid("No XML document");
		try
		{
			return new XmlDoc().parse(value.toString());
		}
		catch (XmlDoc.ExParseError e)
		{
			throw new ExInvalid("Not a valid XML document: " + e.getMessage());
		}
	}

	public Class javaType()
	{
		return XmlDoc.Element.class;
	}
}
