/*
 * Registers the name "subtract" and builds a SubtractFunction from the raw argument list,
 * propagating InvalidNumberOfArguments on a rejected count.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction;

import java.util.List;

final class SubtractFactory implements FunctionFactory {
    
    @Override
    public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        return new SubtractFunction( arguments );
    }
    @Override
    public String getName() { return "subtract"; }
}
