package arc.function;

/**
 * A function of the expression language, called by name.
 */
public abstract class NamedFunction
{
	/**
	 * A function was called with too few or too many arguments.
	 */
	public static class InvalidNumberOfArguments extends Exception
	{
		public InvalidNumberOfArguments(String function, int given, int min, int max)
		{
			super("Function " + function + " takes " + (min == max ? "" + min : min + " to " + max) + " argument(s), given " + given);
		}
	}
}
