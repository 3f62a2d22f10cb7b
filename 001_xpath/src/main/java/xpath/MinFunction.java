/*
 * Finds the smallest entry in the function's argument list, descending recursively into entries
 * that are collections and skipping nulls.
 */
package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;

import java.util.Collection;
import java.util.List;

/**
 * The min function, used for getting the smallest of its arguments, descending into collections.
 */
public class MinFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MinFunctionFactory();

    public MinFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        // At least one argument is required.
        checkArgumentCount(1, Integer.MAX_VALUE);
    }

    @Override public Object evaluate() {
        List arg_list = getArgumentList();
        if (arg_list == null) return null;
        return findMin(arg_list);
    }

    /**
     * The first non-null value seeds the result. A later value replaces it only if compareValues
     * ranks it lower, called from whichever side is Comparable. When neither side is Comparable,
     * the current result stays. Empty or all-null input returns null.
     */
    private Object findMin(Collection values) {
        Object result = null;
        for (Object value : values) {
            if (value instanceof Collection)
                value = findMin((Collection) value);
            if (value == null)
                continue;
            if (result == null) {
                result = value;
                continue;
            }
            if (result instanceof Comparable) {
                if (app.core.MinFunction.compareValues(result, value) > 0)
                    result = value;
            } else if (value instanceof Comparable) {
                if (app.core.MinFunction.compareValues(value, result) < 0)
                    result = value;
            }
        }
        return result;
    }
}
