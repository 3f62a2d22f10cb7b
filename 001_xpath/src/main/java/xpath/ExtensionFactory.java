package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class ExtensionFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new ExtensionFunction(args);
	}

	@Override
	public String getName() {
		return "extension";
	}
}
