package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction;

import java.util.List;

/**
 * The <code>Null</code> function always evaluates to the Java null value.
 * <p>
 * {@link #INSTANCE} holds a shared instance.
 */
public class Null extends NamedFunction {


    public static final Null INSTANCE = new Null();
    public static final FunctionFactory FACTORY = new NullFactory();


    public Null(List children) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, children);
        checkArity(0, 0);
    }


    /**
     * Simple constructor.
     */
    public Null() {
        super(FACTORY, null);
    }


    @Override
    public Object evaluate() {
        // null evaluates to null.
        return null;
    }


}
