package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class ContainsFactory
implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new ContainsFunction(arguments);
}

@Override
public String getName() {
  return "contains";
}

}
