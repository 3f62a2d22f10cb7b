/*
 * Evaluates expressions, turning any Throwable into a null result. As a Mapper it casts each
 * element to Expression and evaluates it.
 */
package app.core;

import arc.function.NamedFunction;

public class SafeEvaluator implements Mapper {

	final NamedFunction function;
	
	public SafeEvaluator( NamedFunction f ) {
		this.function = f;
	}
	
	public Object evaluate( Expression e ){
		try {
			return e.evaluate();
		} catch( Throwable t ){
			return null;
		}
	}

	@Override
	public Object map(Object o) {
		return evaluate( (Expression) o );
	}
}
