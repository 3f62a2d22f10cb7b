/*
 * Describes the boolean data type (code 2, name "boolean") and converts between text and Boolean
 * values. parse passes Boolean objects through and reads anything else through its toString with
 * parseBoolean. formatValue returns strings as they are and renders Booleans as "true" or "false".
 * matchesValue and getDescription both read the instance token arrays, which start as the shared
 * static lists.
 */
package app.core;

import arc.dtype.DataType;

public class BooleanType extends DataType
{
	public static final String[] trueValues = new String[] { "yes", "true", "1" };
	public static final String[] falseValues = new String[] { "no", "0", "false" };

	public static final BooleanType INSTANCE = new BooleanType();

	// Public Methods
	@Override
	public int getTypeCode()
	{
		return 2;
	}

	@Override
	public String getTypeName()
	{
		return typeNameOf();
	}

	public static String typeNameOf()
	{
		return "boolean";
	}

	// BooleanType Methods
	@Override
	public Object parse(Object object)
	{
		if (object instanceof Boolean)
		{
			return object;
		} else
		{
			// Any non-Boolean is read through its string form, so unrecognised text such as
			// "maybe" becomes false.
			return new Boolean(parseBoolean(object.toString()));
		}
	}

	public static boolean parseBoolean(String value)
	{
		return parseBooleanWithDefault(value, false);
	}

	/**
	 * Only a null value yields defaultValue. "1" or "yes" in any case gives true, and all other
	 * text goes to Boolean.valueOf, which is true only for "true" ignoring case, so "TRUE" is true
	 * but "on" is false.
	 */
	public static boolean parseBooleanWithDefault(String value, boolean defaultValue)
	{
		if (value == null)
		{
			return defaultValue;
		}
		if (value.equals("1") || value.equalsIgnoreCase("yes"))
		{
			return true;
		}
		return Boolean.valueOf(value).booleanValue();
	}

	public static String formatBoolean(boolean value)
	{
		if (value)
		{
			return "true";
		}
		return "false";
	}

	// Attribute Methods
	@Override
	public String formatValue(Object value)
	{
		if (value instanceof String)
		{
			return (String) value;
		} else
		{
			// A value that is neither a String nor a Boolean fails this cast with
			// ClassCastException.
			Boolean bool = (Boolean) value;
			boolean bvalue = bool.booleanValue();
			return BooleanType.formatBoolean(bvalue);
		}
	}

	@Override
	public boolean matchesValue(String value)
	{
		// Reports whether the text is a recognised token, not whether it means true: "FALSE" and
		// "Yes" both return true, while "on" or null return false.
		for (int i = 0; i < this.trueTokens.length; i++)
		{
			if (this.trueTokens[i].equalsIgnoreCase(value))
			{
				return true;
			}
		}

		for (int i = 0; i < this.falseTokens.length; i++)
		{
			if (this.falseTokens[i].equalsIgnoreCase(value))
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public String getDescription()
	{
		// With the default tokens this builds "Boolean value where true is one of [yes,true,1] and
		// false is one of [no,0,false]".
		String description = "Boolean value where true is one of [";
		for (int i = 0; i < this.trueTokens.length; i++)
		{
			if (i > 0)
			{
				description += ",";
			}
			description += this.trueTokens[i];
		}

		description += "] and false is one of [";

		for (int i = 0; i < this.falseTokens.length; i++)
		{
			if (i > 0)
			{
				description += ",";
			}
			description += this.falseTokens[i];
		}

		description += "]";

		return description;
	}

	@Override
	public Class getValueClass()
	{
		return Boolean.class;
	}

	/**
	 * Both fields refer to the shared static arrays rather than copies.
	 */
	private String[] trueTokens = trueValues;
	private String[] falseTokens = falseValues;
}
