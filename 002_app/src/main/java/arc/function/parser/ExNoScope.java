package arc.function.parser;

/**
 * A variable was defined outside of any variable scope.
 */
public class ExNoScope extends Exception
{
	public ExNoScope()
	{
		super("No variable scope");
	}
}
