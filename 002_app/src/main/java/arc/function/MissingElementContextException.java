package arc.function;

/**
 * A function that reads the document was evaluated without one.
 */
public class MissingElementContextException extends Exception
{
	public MissingElementContextException()
	{
		super("No XML element in the evaluation context");
	}
}
