package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class YearFunctionFactory implements NamedFunctionFactory{

	@Override
	public ArcFunction create(List arguments) throws InvalidNumberOfArguments{
		return new YearFunction(arguments);
	}

	@Override
	public String getName(){
		return "year";
	}
}
