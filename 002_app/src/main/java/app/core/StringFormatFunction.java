/*
 * Evaluates string.format. The first argument is a java.util.Formatter pattern, the remaining
 * arguments fill its placeholders in order, and a null pattern yields null.
 */
package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.Formatter;
import java.util.List;

import lombok.SneakyThrows;

public class StringFormatFunction extends NamedFunction {

	public static final FunctionFactory f = new StringFormatFunctionFactory();

	public StringFormatFunction(List args) throws InvalidNumberOfArguments {
		super(f, args);
		checkArgumentCount(1, Integer.MAX_VALUE);
	}
	
	@Override
	@SneakyThrows
	public Object evaluate() {
		
		Object format = argument(0);
		if(format == null) return null;
		
		// Everything after the pattern is copied in order, so for (pattern, 3, x) the array is [3,
		// x].
		Object[] args = new Object[this.argumentCount() - 1];
		int i = 0;
		for(int k=1; k<this.argumentCount(); k++) {
			args[i++] = this.argument(k);
		}
		
		Formatter formatter = new Formatter();
		try {
			try {
				formatter.format(format.toString(), args);
			} catch(Throwable t) {
				// Any formatting failure, such as a missing argument, comes back as a plain
				// Exception whose message starts with the function name.
				throw new Exception("string.format: failed to format: " + t.getMessage());
			}
			return formatter.toString();
		} finally {
			formatter.close();
		}
	}
}
