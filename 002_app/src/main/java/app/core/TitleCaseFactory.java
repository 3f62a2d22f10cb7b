/*
 * Factory that reports the name titlecase and builds a new TitleCaseFunction around the supplied
 * argument list.
 */
package app.core;

final class TitleCaseFactory implements FunctionFactory {

    @Override
    public app.core.Expression create(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        return new app.core.TitleCaseFunction(arguments);
    }

    @Override
    public String getName() {
        return "titlecase";
    }

}
