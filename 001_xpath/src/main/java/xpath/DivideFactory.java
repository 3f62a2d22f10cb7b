package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class DivideFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new DivideFunction(args);
	}

	@Override
	public String getName() {
		return "divide";
	}
}
