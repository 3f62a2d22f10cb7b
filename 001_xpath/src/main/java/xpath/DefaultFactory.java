package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class DefaultFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new DefaultFunction(args);
	}

	@Override
	public String getName() {
		return "default";
	}
}
