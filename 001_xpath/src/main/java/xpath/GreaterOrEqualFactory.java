/*
 * Creates a GreaterOrEqualFunction from a parsed argument list and reports gte as its function
 * name.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

final class GreaterOrEqualFactory implements FunctionFactory {

  @Override
  public Expression create(List arguments) throws InvalidNumberOfArguments {

    return new GreaterOrEqualFunction(arguments);

  }

  @Override
  public String getName() {
    return "gte";
  }

}
