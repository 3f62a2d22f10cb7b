/*
 * Replaces a NamedFunction with the result of its simplify call and returns any other function
 * unchanged, including null.
 */
package xpath;

import arc.function.NamedFunction;
import arc.function.NamedFunction;

public class ExpressionUnwrapper {
	
	
	public static ArcFunction unwrap (ArcFunction function) throws NamedFunction.InvalidNumberOfArguments {
		
		if (function instanceof NamedFunction) {
			NamedFunction namedFunction = (NamedFunction) function;
			return namedFunction.simplify();
		}
		return function;
	}

}
