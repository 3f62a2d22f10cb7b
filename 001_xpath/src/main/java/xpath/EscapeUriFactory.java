package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class EscapeUriFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new EscapeUriFunction(args);
	}

	@Override
	public String getName() {
		return "escape-uri";
	}
}
