/*
 * Lets a two-argument named function collapse into a simpler expression. After the base
 * simplification, the result's two nested functions go to the subclass's combine, which may return
 * a merged replacement.
 */
package xpath;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Combines binary functions to make a better expression.
 */
public abstract class BinaryOptimizingFunction extends NamedFunction {

	public BinaryOptimizingFunction(NamedFunctionFactory factory, List arguments) {
		super(factory, arguments);
	}
	
	/**
	 * Final, so subclasses change only combine. The base result is kept when either nested
	 * function is missing, when combine returns null, or when the base result is not a
	 * NamedFunction.
	 */
	@Override
	protected final ArcFunction simplify() throws InvalidNumberOfArguments {
		ArcFunction result = super.simplify();
		if (result instanceof NamedFunction) {
			NamedFunction namedOuter = (NamedFunction) result;
			NamedFunction left = namedOuter.getNestedFunction(0);
			NamedFunction right = namedOuter.getNestedFunction(1);
			if ((left == null) || (right == null)) {
				return result;
			}
			ArcFunction simple = this.combine(left, right);
			if (simple == null) {
				return result;
			}
			else {
				return simple;
			}
		}
		return result;
	}
	
	protected abstract ArcFunction combine(NamedFunction left, NamedFunction right);

}
