/*
 * Reduces an expression to what it resolves to. Named functions and expression builders return the
 * result of their resolve call, and any other expression comes back unchanged.
 */
package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

public class Expressions {

	public static Expression unwrap(Expression ex) throws InvalidNumberOfArguments {
		
		if( ex instanceof NamedFunction ) {
			NamedFunction nf = (NamedFunction) ex;
			
			Expression c = nf.resolve();
			
			return c;
		}
		if( ex instanceof ExpressionBuilder ) {
			return ((ExpressionBuilder) ex).resolve();
		}
		
		return ex;
	}
}
