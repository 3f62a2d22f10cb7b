package app.core;

import arc.function.NamedFunction;

import java.util.List;

/**
 * concat(a, b, ...): the text of its arguments joined, null arguments left out.
 */
public class ConcatFunction extends NamedFunction {

	public static final FunctionFactory factory = new Factory();

	public ConcatFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		checkArgumentCount(1, Integer.MAX_VALUE);
	}

	@Override
	public Object evaluate() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numberOfArguments(); i++) {
			Object value = evaluateArgument(i);
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	private static final class Factory implements FunctionFactory {
		@Override
		public Expression create(List args) throws InvalidNumberOfArguments {
			return new ConcatFunction(args);
		}

		@Override
		public String getName() {
			return "concat";
		}
	}
}
