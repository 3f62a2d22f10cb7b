package arc.dtype;

import app.core.BooleanType;
import app.core.DoubleType;
import app.core.FloatType;
import app.core.HierarchicalIdType;
import app.core.IdentifierType;
import app.core.IntegerType;
import app.core.KeywordType;
import app.core.LongType;
import app.core.PasswordType;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the data types by name.
 */
public class DataTypeFactory
{
	private static final Map<String, DataType> TYPES = new LinkedHashMap<String, DataType>();

	static
	{
		DataType[] types = { BooleanType.INSTANCE, IntegerType.ANY, LongType.ANY, FloatType.ANY, DoubleType.ANY,
				IdentifierType.PLAIN, KeywordType.DEFAULT, HierarchicalIdType.INSTANCE, TextType.DEFAULT,
				PasswordType.DEFAULT, XmlDocType.INSTANCE };
		for (DataType t : types)
			TYPES.put(t.getName(), t);
	}

	/**
	 * The type of the given name, or null.
	 */
	public static DataType forName(String typeName)
	{
		return TYPES.get(typeName);
	}

	/**
	 * Converts the value to the named type.
	 *
	 * @throws ParseException There is no such type, or the value is not one of it.
	 */
	public static Object parseValue(String value, String typeName) throws ParseException
	{
		DataType type = forName(typeName);
		if (type == null)
			throw new ParseException("Unknown data type: " + typeName, 0);
		if (!type.isValid(value))
			throw new ParseException("Not a valid " + typeName + ": " + value, 0);
		return type.parse(value);
	}
}
