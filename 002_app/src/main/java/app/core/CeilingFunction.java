package app.core;

import arc.function.NamedFunction;

import java.util.List;

/**
 * ceiling(x): the smallest whole number not less than x.
 */
public class CeilingFunction extends NamedFunction {

	public static final FunctionFactory factory = new Factory();

	public CeilingFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		checkArgumentCount(1, 1);
	}

	@Override
	public Object evaluate() {
		Object value = evaluateArgument(0);
		if (value == null) {
			return null;
		}
		double d = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		return (long) Math.ceil(d);
	}

	private static final class Factory implements FunctionFactory {
		@Override
		public Expression create(List args) throws InvalidNumberOfArguments {
			return new CeilingFunction(args);
		}

		@Override
		public String getName() {
			return "ceiling";
		}
	}
}
