/*
 * Creates Multiply nodes from a child list under the function name "multiply"; the constructor
 * enforces exactly two children.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class MultiplyFactory implements FunctionFactory {

    @Override
    public Expression create(List children)
            throws NamedFunction.InvalidNumberOfArguments {
        return new Multiply(children);
    }


    @Override
    public String getName() {
        return "multiply";
    }

}
