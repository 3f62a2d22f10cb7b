package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Truncates the first argument to the number of decimal places given by the optional second argument.
 */
public class RoundDownFunction extends NamedFunction
{
    public static final FunctionFactory FACTORY = new RoundDownFactory();

    /**
     * Construct a new instance of the round down function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public RoundDownFunction(List arguments) throws InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(1, 2);
    }

    /**
     * Evaluate the function.
     */
    @Override
    public Object evaluate()
    {
        // Checked exceptions are rethrown unchanged without being declared.
        try {
            Object value = evaluateArgument(0);
            Object places = null;

            if (getArgumentCount() > 1) {
                places = evaluateArgument(1);
            }
            if (value instanceof Number) {
                double i = ((Number)value).doubleValue();
                if (places == null) {
                    return (long)i;
                }

                try {
                    int p = IntegerType.parseInteger(places.toString());
                    if (p == 0) {
                        return (long)i;
                    }
                    if (Double.isFinite(i)) {
                        return BigDecimal.valueOf(i).setScale(Math.max(p, 0), RoundingMode.DOWN).doubleValue();
                    }
                    for (int j = 0; j < p; j++) {
                        i *= 10;
                    }
                    double r = (long)i;
                    for (int j = 0; j < p; j++) {
                        r /= 10;
                    }
                    return r;
                } catch (Throwable e) {
                    throw new Exception("Invalid 'places' argument (expected integer): " + places.toString());
                }
            }
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
