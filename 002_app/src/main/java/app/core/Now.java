/*
 * Evaluates to the current time as a FormattedDate built from Clock.now(), read again on each
 * evaluate call. It takes no children.
 */
package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction;

import java.util.List;

/**
 * Returns <code>new FormattedDate(Clock.now())</code>.
 */
public class Now extends NamedFunction {


    public static final FunctionFactory FACTORY = new NowFactory();


    public Now(List children) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, children);
        checkArity(0, 0);
    }


    /**
     * Simple constructor.
     */
    public Now() {
        // There is no arity check here, and null is passed as the child list.
        super(FACTORY, null);
    }


    @Override
    public Object evaluate() {
        return new FormattedDate(Clock.now());
    }


}
