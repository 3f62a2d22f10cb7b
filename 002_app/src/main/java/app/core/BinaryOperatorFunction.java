package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * A function whose reduced form may be replaced by combining its first two function arguments.
 *
 */
public abstract class BinaryOperatorFunction extends NamedFunction {

    /**
     * Constructor.
     * @param factory the instance's factory
     * @param args the arguments to the function
     */
    public BinaryOperatorFunction(FunctionFactory factory, List args) {
        super(factory, args);
    }

    /**
     * Reduces this function, then, if the result is a named function whose first two arguments are
     * named functions, tries to combine those arguments into an alternative.
     *
     * @return the combined alternative, or the reduced function if no alternative is available
     * @throws InvalidNumberOfArguments if the number of arguments is invalid
     */
    @Override
    protected final Expression reduce() throws InvalidNumberOfArguments {
        Expression x = super.reduce();
        if(x instanceof NamedFunction) {
            NamedFunction f = (NamedFunction)x;
            NamedFunction arg1 = f.argumentFunction(0);
            NamedFunction arg2 = f.argumentFunction(1);
            if(arg1 != null && arg2 != null) {
                Expression n = combine(arg1, arg2);
                return n == null ? x : n;
            } else {
                return x;
            }
        } else {
            return x;
        }
    }

    /**
     * Attempts to produce an alternative function based on the arguments.
     *
     * <p>If no alternative is available, this method returns {@code null}.
     *
     * @param arg1 the first argument of this function
     * @param arg2 the second argument of this function
     * @return an alternative function or {@code null} if no alternative is available
     */
    protected abstract Expression combine(NamedFunction arg1, NamedFunction arg2);

}
