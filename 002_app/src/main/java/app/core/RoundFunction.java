/*
 * Rounds a Number argument, either to a whole number or, given a places argument, through
 * NumberUtils.roundTo; a non-Number yields null and failures escape unchecked via sneakyThrow.
 */
package app.core;

import xpath.NumberUtils;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

public class RoundFunction extends NamedFunction {

	public static final FunctionFactory factory = new RoundFactory();

	public RoundFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		checkNumberOfArguments(1,2);
	}

	@Override
	public Object evaluate() {
		try {

			Object n = argumentValue(0);
			Object places = null;

			if (numberOfArguments() > 1) {
				places = argumentValue(1);
			}

			if (n instanceof Number) {

				double num = ((Number)n).doubleValue();
				if (places != null) {

					try {
						return NumberUtils.roundTo(num, IntegerType.parseInt(places.toString()));

					} catch (Throwable e) {
						// Any failure while parsing places or rounding is reported as a bad places
						// argument, dropping the cause.
						throw new Exception("Invalid 'places' argument (expected integer): " + places.toString());
					}

				} else {
					// Math.round gives a Long with halves rounded up: 2.5 gives 3, -2.5 gives -2.
					return Math.round(num);
				}

			} else {
				return null;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
