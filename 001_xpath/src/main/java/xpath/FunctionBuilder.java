package xpath;

import java.util.List;

public interface FunctionBuilder {
	
	/**
	 * 
	 * @param name The name of the function.
	 * @param arguments A List containing the arguments to the function.
	 * @return The function created for the name and arguments.
	 */
	public ArcFunction createFunction (String name, List arguments);

}
