package arc.function;

import java.util.Vector;

/**
 * A syntax error in a function expression.
 */
public class ExSyntaxError extends arc.xml.xpath.ExSyntaxError
{
	public ExSyntaxError(String input, int column, String detail)
	{
		super(input, column, detail);
	}

	public ExSyntaxError(String input, int column, Vector expected, String detail)
	{
		super(input, column, expected, detail);
	}
}
