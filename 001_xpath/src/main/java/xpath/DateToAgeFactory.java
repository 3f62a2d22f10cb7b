package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class DateToAgeFactory implements NamedFunctionFactory {

	@Override
	public ArcFunction create(List arguments)
			throws NamedFunction.InvalidNumberOfArguments {
		return new ElapsedTimeFunction(arguments);
	}

	@Override
	public String getName() {
		return "datetoage";
	}

}
