package arc.dtype;

/**
 * Free text: any string is a value. (It overrides the names the other names hand on to, so that its
 * subclasses in both parts may override either.)
 */
public class TextType extends DataType
{
	public static final TextType DEFAULT = new TextType();

	public int typeId()
	{
		return 13;
	}

	public String getTypeName()
	{
		return typeName();
	}

	public static String typeName()
	{
		return "string";
	}

	public String describe()
	{
		return "a string of text";
	}

	public boolean isTyped()
	{
		return false;
	}

	public Object parse(Object value)
	{
		return (value == null) ? null : value.toString();
	}
}
