package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Takes whatever arguments are received, and return them in a list.
 */
public class CollectionFunction extends NamedFunction {

	public static final FunctionFactory FACTORY = new CollectionFactory();

	public CollectionFunction(List args) throws InvalidNumberOfArguments {
		super (FACTORY, args);
		checkArgumentCount(1, Integer.MAX_VALUE);
	}

	@Override
	public Object evaluate() {
		return this.getArgumentList();
	}

}
