package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class CollectionFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new CollectionFunction(args);
	}

	@Override
	public String getName() {
		return "collection";
	}
}
