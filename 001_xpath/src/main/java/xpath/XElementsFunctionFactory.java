package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XElementsFunctionFactory implements NamedFunctionFactory{

	@Override
	public ArcFunction create(List arguments) throws InvalidNumberOfArguments{
		return new XElementsFunction(arguments);
	}

	@Override
	public String getName(){
		return "xelements";
	}
}
