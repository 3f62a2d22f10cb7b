package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class ContainsWordFactory
implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new ContainsWordFunction(arguments);
}

@Override
public String getName() {
  return "contains-word";
}

}
