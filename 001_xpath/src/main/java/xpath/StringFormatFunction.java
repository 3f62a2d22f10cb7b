package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.Formatter;
import java.util.List;

import lombok.SneakyThrows;

/**
 * xpath function for string format.
 */
public class StringFormatFunction extends NamedFunction {

    final static public FunctionFactory factory = new StringFormatFactory();

    public StringFormatFunction(List args) throws InvalidNumberOfArguments {
        super(factory, args);

        checkArgumentCount(1, Integer.MAX_VALUE);
    }

    @SneakyThrows
    public Object evaluate() {
        // Get the format string
        Object objStr = evaluateArgument(0);
        if (objStr == null) {
            return null;
        }
        
        // Build args array that is 1 less than the statement arguments
        Object[] objs = new Object[getArgumentCount() - 1];
        int index = 0;
        for (int i = 1; i < getArgumentCount(); i++) {
            objs[index++] = evaluateArgument(i);
        }
        
        // Create the formatter and set the format string
        Formatter formatter = new Formatter();
        try {
            try {
                formatter.format(objStr.toString(), objs);
            } catch (Throwable t) {
                throw new Exception("string.format: failed to format: " + t.getMessage());
            }
            return formatter.toString();

        } finally {
            formatter.close();
        }
    }
}
