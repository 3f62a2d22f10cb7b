package app.core;

import arc.function.NamedFunction;

import java.util.Date;
import java.util.List;

/**
 * datediff(from, to[, unit]): the time from one date to another, in whole units: millisecs, secs, minutes,
 * hours, days (the default) or weeks. Null when either is not a date.
 */
public class DateDiffFunction extends NamedFunction {

	public static final FunctionFactory factory = new Factory();

	public DateDiffFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		checkArgumentCount(2, 3);
	}

	@Override
	public Object evaluate() {
		Object from = evaluateArgument(0);
		Object to = evaluateArgument(1);
		if (!(from instanceof Date) || !(to instanceof Date)) {
			return null;
		}
		long diff = ((Date) to).getTime() - ((Date) from).getTime();
		String unit = numberOfArguments() > 2 ? String.valueOf(evaluateArgument(2)) : "days";
		long[] millis = { 1L, 1000L, 60000L, 3600000L, 86400000L, 604800000L };
		String[] units = { "millisecs", "secs", "minutes", "hours", "days", "weeks" };
		for (int i = 0; i < units.length; i++) {
			if (units[i].equalsIgnoreCase(unit)) {
				return diff / millis[i];
			}
		}
		return null;
	}

	private static final class Factory implements FunctionFactory {
		@Override
		public Expression create(List args) throws InvalidNumberOfArguments {
			return new DateDiffFunction(args);
		}

		@Override
		public String getName() {
			return "datediff";
		}
	}
}
