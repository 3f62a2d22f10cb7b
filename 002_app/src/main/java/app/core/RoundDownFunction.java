/*
 * Truncates a Number toward zero, optionally to a count of decimal places; a non-Number yields
 * null, and failures escape unchecked through sneakyThrow because evaluate declares no exceptions.
 */
package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class RoundDownFunction extends NamedFunction {

	public static final FunctionFactory factory = new RoundDownFactory();

	public RoundDownFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		checkNumberOfArguments(1,2);
	}

	@Override
	public Object evaluate() {
		try {

			Object n = argumentValue(0);
			Object places = null;

			if (numberOfArguments() >1) {
				places = argumentValue(1);
			}

			if (n instanceof Number) {

				double num = ((Number)n).doubleValue();
				if (places != null) {

					try {

						int decPlaces = IntegerType.parseInt(places.toString());
						if (decPlaces==0) {
							// Zero places, like no places, returns a Long: -2.7 gives -2.
							return (long) num;
						} else {

							if (Double.isFinite(num)) {
								// DOWN cuts toward zero on the double's decimal form: 3.149 with 2
								// places gives 3.14, -3.149 gives -3.14; negative places act as
								// zero.
								return BigDecimal.valueOf(num).setScale(Math.max(decPlaces, 0), RoundingMode.DOWN).doubleValue();
							}
							for (int z=0; z<decPlaces; ++z) {
								num = num * 10.0;
							}
							double num2 = (long) num;
							for (int z=0; z<decPlaces; ++z) {
								num2 = num2 / 10.0;
							}
							return num2;
						}

					} catch (Throwable e) {
						// Any failure above, parse or arithmetic, becomes this message and the
						// original cause is dropped.
						throw new Exception("Invalid 'places' argument (expected integer): " + places.toString());
					}

				} else {
					return (long) num;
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
