package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XAttributeFunctionFactory implements NamedFunctionFactory{

	@Override
	public ArcFunction create(List arguments) throws InvalidNumberOfArguments{
		return new XAttributeFunction(arguments);
	}

	@Override
	public String getName(){
		return "xattribute";
	}
}
