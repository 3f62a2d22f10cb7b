package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class EqualsFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new EqualsFunction(args);
	}

	@Override
	public String getName() {
		return "equals";
	}
}
