/*
 * Contract pairing a function name with creating an ArcFunction from an argument list.
 */
package xpath;

import arc.function.NamedFunction;

import java.util.List;

public interface NamedFunctionFactory {
	
	public String getName ();

	public ArcFunction create(List arguments) throws NamedFunction.InvalidNumberOfArguments;

}
