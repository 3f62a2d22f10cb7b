package arc.function.parser;

/**
 * A variable was read that no scope defines.
 */
public class ExVariableNotFound extends RuntimeException
{
	public ExVariableNotFound(String name)
	{
		super("Variable not found: " + name);
	}
}
