package arc.function;

/**
 * Raised by the function error(): the expression reports an error of its own.
 */
public class FunctionErrorException extends Exception
{
	public FunctionErrorException(String message)
	{
		super(message);
	}
}
