package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class XAttributesFunctionFactory implements NamedFunctionFactory{

	@Override
	public ArcFunction create(List arguments) throws InvalidNumberOfArguments{
		return new XAttributesFunction(arguments);
	}

	@Override
	public String getName(){
		return "xattributes";
	}
}
