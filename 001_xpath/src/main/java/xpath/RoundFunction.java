package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Rounds the first argument to the number of decimal places given by the optional second argument.
 */
public class RoundFunction extends NamedFunction
{
    public static final FunctionFactory FACTORY = new RoundFactory();

    /**
     * Construct a new instance of the round function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public RoundFunction(List arguments) throws InvalidNumberOfArguments {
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
                    return Math.round(i);
                }

                try {
                    return NumberUtils.roundTo(i, IntegerType.parseInteger(places.toString()));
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
