package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class DistinctFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new DistinctFunction(args);
	}

	@Override
	public String getName() {
		return "distinct";
	}
}
