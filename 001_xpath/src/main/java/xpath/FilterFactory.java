package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class FilterFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new FilterFunction(args);
	}

	@Override
	public String getName() {
		return "filter";
	}
}
