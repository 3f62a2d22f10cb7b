package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class EndsWithFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new EndsWithFunction(args);
	}

	@Override
	public String getName() {
		return "ends-with";
	}
}
