/*
 * Declares only a nested checked exception type, ExSyntax, which has no members of its own.
 */
package arc.expression;

public class ExpressionParser
{

	public static class ExSyntax extends Exception
	{}
}
