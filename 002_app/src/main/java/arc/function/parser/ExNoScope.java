package arc.function.parser;

/**
 * A variable was defined outside of any variable scope.
 */
public class ExNoScope extends RuntimeException
{
	public ExNoScope()
	{
		super("No variable scope");
	}
}
