/*
 * Creates Not nodes from a child list under the function name "not"; the constructor enforces
 * exactly one child.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class NotFactory implements FunctionFactory {

    @Override
    public Expression create(List children)
            throws NamedFunction.InvalidNumberOfArguments {
        return new Not(children);
    }


    @Override
    public String getName() {
        return "not";
    }

}
