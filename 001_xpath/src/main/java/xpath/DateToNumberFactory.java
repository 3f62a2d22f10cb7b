/*
 * Factory named datetonumber that wraps the argument list in a new DateToNumberFunction;
 * argument-count errors from its constructor propagate.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class DateToNumberFactory implements FunctionFactory {

	@Override
	public String getName(){return "datetonumber";}
	

	@Override
	public Expression create(List arguments)
			throws NamedFunction.InvalidNumberOfArguments {
		
		return new DateToNumberFunction(arguments);
	}
	
}
