/*
 * Factory that reports the name uppercase and builds a new UpperCaseFunction around the supplied
 * argument list.
 */
package app.core;

final class UpperCaseFactory implements FunctionFactory {

    @Override
    public app.core.Expression create(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        return new app.core.UpperCaseFunction(arguments);
    }

    @Override
    public String getName() {
        return "uppercase";
    }

}
