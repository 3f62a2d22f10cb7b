/*
 * Expression subclass holding a static list of six comparison operators, with two-character ones
 * listed before one-character ones, plus a nested checked exception.
 */
package arc.expression;

import xpath.Expression;

import java.util.Vector;

public class Equality extends Expression
{
	private static Vector createOperators()
	{
		Vector ret = new Vector(6);
		ret.add(">="); ret.add("<="); ret.add("!="); ret.add("="); ret.add(">"); ret.add("<");
		return ret;
	}

	private static Vector operators = createOperators();

	public static class ExInvalidComparator extends Exception
	{ }
}
