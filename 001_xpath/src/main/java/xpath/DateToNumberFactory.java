package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class DateToNumberFactory implements NamedFunctionFactory {

	@Override
	public String getName(){return "datetonumber";}
	

	@Override
	public ArcFunction create(List arguments)
			throws NamedFunction.InvalidNumberOfArguments {
		
		return new DateToNumberFunction(arguments);
	}
	
}
