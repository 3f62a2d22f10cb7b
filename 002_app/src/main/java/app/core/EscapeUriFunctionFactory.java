/*
 * Builds EscapeUriFunction from an argument list under the name "escape-uri", and passes on
 * argument-count errors from the constructor.
 */
package app.core;

import arc.function.NamedFunction;

import java.util.List;

final class EscapeUriFunctionFactory implements FunctionFactory {

  EscapeUriFunctionFactory() {

  }

  @Override
  public Expression create(List arguments) throws NamedFunction.InvalidNumberOfArguments{
    return new EscapeUriFunction(arguments);
  }

  @Override
  public String getName() {
    return "escape-uri";
  }
}
