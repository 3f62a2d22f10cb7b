package xpath;

import arc.function.NamedFunction;

import java.util.List;

final class CountFactory
implements NamedFunctionFactory
{

@Override
public ArcFunction create(List arguments)
    throws NamedFunction.InvalidNumberOfArguments {
  return new CountFunction(arguments);
}

@Override
public String getName() {
  return "count";
}

}
