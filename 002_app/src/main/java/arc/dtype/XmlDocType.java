package arc.dtype;

import java.io.StringReader;
import java.text.ParseException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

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
	 * Checks that the value is a well-formed XML document.
	 *
	 * @throws ExInvalid It is not.
	 */
	public Object parse(Object value) throws ExInvalid
	{
		if (value == null)
			throw new ExInvalid("No XML document");
		try
		{
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setNamespaceAware(true);
			f.newSAXParser().parse(new InputSource(new StringReader(value.toString())), new DefaultHandler());
		}
		catch (Exception e)
		{
			throw new ExInvalid("Not a valid XML document: " + e.getMessage());
		}
		return value;
	}
}
