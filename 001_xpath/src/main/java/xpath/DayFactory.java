package xpath;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class DayFactory implements NamedFunctionFactory {
	@Override
	public ArcFunction create(List args) throws InvalidNumberOfArguments {
		return new DateFormatFunction(args);
	}

	@Override
	public String getName() {
		return "day";
	}
}
