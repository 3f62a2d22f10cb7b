package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SortFunction extends NamedFunction
{
    public static final FunctionFactory FACTORY = new SortFactory();

    public SortFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(1, Integer.MAX_VALUE);
    }

    @Override
    public Object evaluate() {
        List args = getArgumentList();
        List result = new ArrayList();
        flatten(result, args);
        // Collections.sort needs mutually Comparable elements, so mixing types such as String and
        // Integer throws ClassCastException.
        Collections.sort(result);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static void flatten(List result, Collection args) {
        for (Object arg : args) {
            if (arg instanceof Collection) {
                flatten(result, (Collection)arg);
            } else {
                result.add(arg);
            }
        }
    }
}
