/*
 * Provides a function taking no arguments whose evaluation always yields null, with a shared
 * factory and a reusable instance.
 */
package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;

import java.util.List;

/**
 * The null function, which always returns null.
 */
public  class NullFunction extends NamedFunction {

    public static final FunctionFactory factory = new NullFunctionFactory();
    /**
     * Declared after factory so that static initialization has already set factory when this
     * constructor passes it to super.
     */
    public static final NullFunction INSTANCE = new NullFunction();

    public NullFunction(List argumentList) throws InvalidNumberOfArguments {
        super(factory, argumentList);
        checkArgumentCount(0, 0);
    }

    public NullFunction() {
        // Passes no argument list and skips the argument-count check.
        super(factory, null);
    }

    @Override public Object evaluate() {
        return null;
    }
}
