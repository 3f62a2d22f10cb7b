package arc.dtype;

import java.text.ParseException;

/**
 * The base of the data types: a type has a code and a name, says whether a string is a valid value
 * ({@link #isValid(String)}), converts a value to its typed form ({@link #parse(Object)}) and formats it
 * back ({@link #format(Object)}).
 * <p>
 * The types of 002 (app.core) and 001 (xpath) override these operations under different names
 * (typeId/getTypeCode, getTypeName/getName, describe/getDescription, javaType/getValueClass,
 * sameAs/isSameType, formatValue/format, matchesValue/isValid). For each operation the name that
 * callers call hands on to the other name, so that a caller reaches a type whichever name it overrides.
 */
public abstract class DataType
{
	/* --- Identity */

	/**
	 * The type's code (e.g. 18 for hierarchical-id). Values of types 13 and 16 may be left empty.
	 */
	public int getTypeCode()
	{
		return typeId();
	}

	public int typeId()
	{
		return 0;
	}

	/**
	 * The type's name (e.g. "long"), by which {@link DataTypeFactory} finds it.
	 */
	public String getName()
	{
		return getTypeName();
	}

	public String getTypeName()
	{
		return null;
	}

	/**
	 * A description of the values the type takes, for messages.
	 */
	public String getDescription()
	{
		return describe();
	}

	public String describe()
	{
		return getName();
	}

	/**
	 * The Java class of the converted values, or null when they stay as given.
	 */
	public Class getValueClass()
	{
		return javaType();
	}

	public Class javaType()
	{
		return null;
	}

	/* --- Comparing types */

	/**
	 * Whether the other type is this type (the same class and settings).
	 */
	public boolean isOfType(DataType other)
	{
		return sameAs(other);
	}

	public boolean accepts(DataType other)
	{
		return sameAs(other);
	}

	public boolean sameAs(DataType other)
	{
		return isSameType(other);
	}

	public boolean isSameType(DataType other)
	{
		return other != null && other.getClass() == getClass();
	}

	/**
	 * Whether the values are constrained by the type (an attribute of such a type tells elements
	 * apart); false for free text.
	 */
	public boolean isTyped()
	{
		return true;
	}

	public boolean isIdentifying()
	{
		return isTyped();
	}

	/**
	 * Whether an element of this type must have a value.
	 */
	public boolean requiresValue()
	{
		return true;
	}

	/* --- Values */

	/**
	 * Whether the string is a valid value of this type.
	 */
	public boolean isValid(String value)
	{
		return matchesValue(value);
	}

	public boolean matchesValue(String value)
	{
		return value != null;
	}

	/**
	 * Converts the value (a string, or a value already of the type) to the type's value class.
	 *
	 * @throws ParseException The value is not one of this type.
	 */
	public abstract Object parse(Object value) throws ParseException;

	/**
	 * The name 001 callers use for {@link #parse(Object)}.
	 */
	public Object convert(Object value) throws ParseException
	{
		return parse(value);
	}

	/**
	 * Another name for {@link #parse(Object)}.
	 */
	public Object coerce(Object value) throws ParseException
	{
		return parse(value);
	}

	/**
	 * The value as a string of this type.
	 */
	public String format(Object value)
	{
		return formatValue(value);
	}

	public String formatValue(Object value)
	{
		return String.valueOf(value);
	}
}
