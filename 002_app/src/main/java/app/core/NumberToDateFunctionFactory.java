/*
 * Builds NumberToDateFunction from an argument list. Its name "numbertodate" has no hyphen, unlike
 * "escape-uri".
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class NumberToDateFunctionFactory implements FunctionFactory {

	  NumberToDateFunctionFactory() {

	  }

	  @Override
	  public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments {
	    return new NumberToDateFunction(arguments);
	  }

	  @Override
	  public String getName() {
	    return "numbertodate";
	  }
}
