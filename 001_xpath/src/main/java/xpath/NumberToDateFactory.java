/*
 * Creates a NumberToDateFunction from a parsed argument list and reports numbertodate as its
 * function name.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class NumberToDateFactory implements FunctionFactory {

    @Override
    public Expression create(List arguments)
        throws InvalidNumberOfArguments
    {

        return new NumberToDateFunction(arguments);

    }

    @Override
    public String getName() {
        return "numbertodate";
    }

}
