package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class EqualityChooseFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new EqualityChooseFunction(args);
	}

	@Override
	public String getName() {
		return "equalitychoose";
	}
}
