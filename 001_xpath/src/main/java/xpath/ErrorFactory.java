package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class ErrorFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new ErrorFunction(args);
	}

	@Override
	public String getName() {
		return "error";
	}
}
