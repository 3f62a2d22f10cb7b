package app.core;

import arc.function.NamedFunction;

import java.util.List;

/**
 * compare(a, b): -1, 0 or 1 as a is less than, equal to or greater than b. Numbers compare by value, other
 * values as comparables or by their text; null comes first.
 */
public class CompareFunction extends NamedFunction {

	public static final FunctionFactory factory = new Factory();

	public CompareFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		checkArgumentCount(2, 2);
	}

	@Override
	public Object evaluate() {
		Object a = evaluateArgument(0);
		Object b = evaluateArgument(1);
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		int c = NumericComparator.compare(a, b);
		if (c == Integer.MIN_VALUE) {
			c = CompareUtils.compareComparables(a, b);
			if (c == Integer.MIN_VALUE) {
				c = CompareUtils.compareWithFallback(a, b);
			}
		}
		return Integer.signum(c);
	}

	private static final class Factory implements FunctionFactory {
		@Override
		public Expression create(List args) throws InvalidNumberOfArguments {
			return new CompareFunction(args);
		}

		@Override
		public String getName() {
			return "compare";
		}
	}
}
