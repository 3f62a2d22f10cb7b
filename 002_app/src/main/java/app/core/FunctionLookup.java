package app.core;

import java.util.List;

/**
 * Interface allowing function definition lookup.
 *
 */
public interface FunctionLookup {
	/**
	 * Creates the expression corresponding to the named function with the given
	 * arguments.
	 * 
	 * @param name	The name of the function.
	 * @param args	The collection of arguments.
	 */
	public Expression create(String name, List args);
}
