package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XElementFunctionFactory implements NamedFunctionFactory{

	@Override
	public ArcFunction create(List arguments) throws InvalidNumberOfArguments{
		return new XElementFunction(arguments);
	}

	@Override
	public String getName(){
		return "xelement";
	}
}
