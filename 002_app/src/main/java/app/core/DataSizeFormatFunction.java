/*
 * Formats a byte count as a readable size in binary or SI units, chosen by an optional numeric
 * base of 2 or 10 that defaults to 10; bad input is thrown as an exception.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

import lombok.SneakyThrows;

public class DataSizeFormatFunction extends NamedFunction {

	public static final FunctionFactory factory = new DataSizeFormatFactory();

	public DataSizeFormatFunction(List eval)
			throws NamedFunction.InvalidNumberOfArguments {
		super(factory, eval);
		checkNumberOfArguments(1, 2);
	}

	/**
	 * SneakyThrows lets the checked Exception thrown below escape, although evaluate declares
	 * none.
	 */
	@SneakyThrows
	@Override
	public Object evaluate() {

		Object size = argumentValue(0);
		if (size == null) {
			return null;
		}

		final Number value;
		if (size instanceof Number) {
			value = (Number) size;
		} else {
			// Non-numeric values are parsed as decimal text. Only the whole part is used later, so
			// 1536.9 is formatted as 1536.
			value = Double.parseDouble(size.toString());
		}

		int base = 10;
		if (numberOfArguments() > 1) {
			Object baseObj = argumentValue(1);
			if (baseObj instanceof Number) {
				// Fractional bases are truncated, so 2.5 selects base 2.
				base = ((Number) baseObj).intValue();
			} else {
				throw new Exception("data.size.format: expected numeric for base, found: " + baseObj);
			}
		}

		switch (base) {
		case 2:
			return DataSizeFormatter.formatBinary(value.longValue());
		case 10:
			return DataSizeFormatter.formatSi(value.longValue());
		default:
			throw new Exception("data.size.format: expected 2 or 10 for base, found " + base);
		}
	}

}
