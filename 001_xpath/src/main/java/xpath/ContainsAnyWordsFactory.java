package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class ContainsAnyWordsFactory implements NamedFunctionFactory {

  @Override
  public ArcFunction create(List arguments)
      throws NamedFunction.InvalidNumberOfArguments {
    return new ContainsAnyWordsFunction(arguments);
  }

  @Override
  public String getName() {
    return "contains-any-words";
  }

}
