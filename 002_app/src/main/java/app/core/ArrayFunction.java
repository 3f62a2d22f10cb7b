package app.core;

import arc.function.NamedFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * array(a, b, ...): the list of its argument values.
 */
public class ArrayFunction extends NamedFunction {

	public static final FunctionFactory factory = new Factory();

	public ArrayFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
	}

	@Override
	public Object evaluate() {
		List values = argumentValues();
		return values == null ? new ArrayList() : values;
	}

	private static final class Factory implements FunctionFactory {
		@Override
		public Expression create(List args) throws InvalidNumberOfArguments {
			return new ArrayFunction(args);
		}

		@Override
		public String getName() {
			return "array";
		}
	}
}
