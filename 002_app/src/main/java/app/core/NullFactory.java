/*
 * Creates Null nodes from a child list under the function name "null"; any arity check is left to
 * that constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class NullFactory implements FunctionFactory {

    @Override
    public Expression create(List children)
            throws NamedFunction.InvalidNumberOfArguments {
        return new Null(children);
    }


    @Override
    public String getName() {
        return "null";
    }

}
