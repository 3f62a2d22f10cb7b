package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

public class Expressions {

	public static Expression2 unwrap(Expression2 ex) throws InvalidNumberOfArguments {
		
		if( ex instanceof NamedFunction ) {
			NamedFunction nf = (NamedFunction) ex;
			
			Expression2 c = nf.resolve();
			
			return c;
		}
		
		return ex;
	}
}
