package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class ContainsAllWordsFactory
implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new ContainsAllWordsFunction(arguments);
}

@Override
public String getName() {
  return "contains-all-words";
}

}
