package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XCountFunctionFactory implements NamedFunctionFactory{

	@Override
	public ArcFunction create(List arguments) throws InvalidNumberOfArguments{
		return new XCountFunction(arguments);
	}

	@Override
	public String getName(){
		return "xcount";
	}
}
