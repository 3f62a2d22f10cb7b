/*
 * Returns the current time from Clock.now, wrapped in a FormattedDate and read again on every
 * evaluation; the function takes no arguments.
 */
package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;

import java.util.List;
import app.core.Clock;

/**
 * Returns the current time.
 */
public class NowFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new NowFunctionFactory();

    public NowFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        checkArgumentCount(0, 0);
    }

    /**
     * Builds the node with a null argument list and no count check.
     */
    public NowFunction() {
        super(FACTORY, null);
    }

    @Override public Object evaluate() {
        return new FormattedDate(Clock.now());
    }
}
