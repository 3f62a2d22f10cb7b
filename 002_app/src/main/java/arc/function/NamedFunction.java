package arc.function;

import app.core.Expression;
import app.core.FunctionFactory;
import app.core.Null;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * A function of the expression language, called by name. Its arguments are expressions, evaluated
 * when the function asks for their values.
 */
public abstract class NamedFunction implements Expression
{
	/**
	 * A function was called with too few or too many arguments.
	 */
	public static class InvalidNumberOfArguments extends Exception
	{
		public InvalidNumberOfArguments(String function, int given, int min, int max)
		{
			super("Function " + function + " takes " + (min == max ? "" + min : max == Integer.MAX_VALUE ? "at least " + min : min + " to " + max) + " argument(s), given " + given);
		}
	}

	private FunctionFactory _factory;
	private List _args;

	/**
	 * @param factory the factory that names this function.
	 * @param args the argument expressions, or null for none.
	 */
	public NamedFunction(FunctionFactory factory, List args)
	{
		_factory = factory;
		_args = args == null ? new ArrayList() : new ArrayList(args);
	}

	/* --- Name --- */

	public String getName()
	{
		return _factory.getName();
	}

	public String functionName()
	{
		return getName();
	}

	/* --- Arguments --- */

	public int numberOfArguments()
	{
		return _args.size();
	}

	public int argumentCount()
	{
		return numberOfArguments();
	}

	public int getArgumentCount()
	{
		return numberOfArguments();
	}

	/**
	 * @return the argument expressions, as given.
	 */
	public List arguments()
	{
		return _args;
	}

	/**
	 * @return the expression of argument i, unevaluated, or null when there is no such argument.
	 */
	public Expression getArgument(int i)
	{
		return i < _args.size() ? (Expression) _args.get(i) : null;
	}

	public Expression getRawArgument(int i)
	{
		return getArgument(i);
	}

	/**
	 * @return argument i when it is a function, otherwise null.
	 */
	public NamedFunction argumentFunction(int i)
	{
		Expression e = getArgument(i);
		return e instanceof NamedFunction ? (NamedFunction) e : null;
	}

	public NamedFunction getNestedFunction(int i)
	{
		return argumentFunction(i);
	}

	/**
	 * Evaluates argument i. The exceptions of the argument's evaluation pass through undeclared.
	 *
	 * @return its value, or null when there is no such argument.
	 */
	@SneakyThrows
	public Object evaluateArgument(int i)
	{
		Expression e = getArgument(i);
		return e == null ? null : e.evaluate();
	}

	public Object argumentValue(int i)
	{
		return evaluateArgument(i);
	}

	public Object argument(int i)
	{
		return evaluateArgument(i);
	}

	public Object arg(int i)
	{
		return evaluateArgument(i);
	}

	/**
	 * @return the values of all arguments, in order, or null when there are none.
	 */
	public List argumentValues()
	{
		if (_args.isEmpty()) {
			return null;
		}
		List values = new ArrayList(_args.size());
		for (int i = 0; i < _args.size(); i++) {
			values.add(evaluateArgument(i));
		}
		return values;
	}

	public List evaluateArguments()
	{
		return argumentValues();
	}

	public List getArgumentList()
	{
		return argumentValues();
	}

	/**
	 * Checks the number of arguments.
	 *
	 * @param max the largest number allowed, Integer.MAX_VALUE for no limit.
	 */
	public void checkArgumentCount(int min, int max) throws InvalidNumberOfArguments
	{
		int n = numberOfArguments();
		if (n < min || n > max) {
			throw new InvalidNumberOfArguments(getName(), n, min, max);
		}
	}

	public void checkNumberOfArguments(int min, int max) throws InvalidNumberOfArguments
	{
		checkArgumentCount(min, max);
	}

	public void checkArity(int min, int max) throws InvalidNumberOfArguments
	{
		checkArgumentCount(min, max);
	}

	public void validateArgCount(int min, int max) throws InvalidNumberOfArguments
	{
		checkArgumentCount(min, max);
	}

	/* --- Chained calls --- */

	/**
	 * Sets the target of a chained call `f().g()`: the function before the dot becomes the first argument of
	 * the innermost call that still holds the placeholder (Null.INSTANCE), so `f().g().h()` is h(g(f())).
	 */
	public void setTarget(Expression target)
	{
		if (_args.isEmpty()) {
			_args.add(target);
			return;
		}
		Object first = _args.get(0);
		if (first instanceof NamedFunction && ((NamedFunction) first).holdsPlaceholder()) {
			((NamedFunction) first).setTarget(target);
		} else {
			_args.set(0, target);
		}
	}

	private boolean holdsPlaceholder()
	{
		if (_args.isEmpty()) {
			return false;
		}
		Object first = _args.get(0);
		return first == Null.INSTANCE || (first instanceof NamedFunction && ((NamedFunction) first).holdsPlaceholder());
	}

	/* --- Simplification --- */

	/**
	 * Resolves the arguments that are functions, in place.
	 *
	 * @return the simplified expression: this function by default.
	 */
	protected Expression simplify() throws InvalidNumberOfArguments
	{
		for (int i = 0; i < _args.size(); i++) {
			Object a = _args.get(i);
			if (a instanceof NamedFunction) {
				_args.set(i, ((NamedFunction) a).resolve());
			}
		}
		return this;
	}

	protected Expression reduce() throws InvalidNumberOfArguments
	{
		return simplify();
	}

	/**
	 * @return the expression that stands for this function once reduced: this function by default.
	 */
	protected Expression unwrap()
	{
		return this;
	}

	/**
	 * @return the fully reduced form of this function.
	 */
	public Expression resolve() throws InvalidNumberOfArguments
	{
		Expression e = reduce();
		if (e == null) {
			return this;
		}
		return e instanceof NamedFunction ? ((NamedFunction) e).unwrap() : e;
	}

	/**
	 * @return an expression giving this function's value as a boolean, or null when there is none shorter.
	 */
	public Expression toBooleanExpression()
	{
		return null;
	}

	/* --- Combining hooks: an equivalent of two functions, or null when there is none --- */

	public Expression combineWith(NamedFunction other)
	{
		return null;
	}

	public Expression combineWithLessThan(NamedFunction other)
	{
		return null;
	}

	public Expression combineWithLessThanOrEqual(NamedFunction other)
	{
		return null;
	}

	public Expression combineGreaterThan(NamedFunction other)
	{
		return null;
	}

	public Expression combineLessThan(NamedFunction other)
	{
		return null;
	}

	public Expression mergeWith(NamedFunction other)
	{
		return null;
	}

	public Expression mergeFrom(NamedFunction other)
	{
		return null;
	}

	public Expression getAnd(NamedFunction other)
	{
		return null;
	}

	public Expression getOr(NamedFunction other)
	{
		return null;
	}

	public Expression getPlus(NamedFunction other)
	{
		return null;
	}

	public Expression getMinus(NamedFunction other)
	{
		return null;
	}

	public Expression getTimes(NamedFunction other)
	{
		return null;
	}

	public Expression getDivide(NamedFunction other)
	{
		return null;
	}

	/* --- Output --- */

	/**
	 * @return name(a1,a2,...).
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder(getName());
		sb.append('(');
		for (int i = 0; i < _args.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(_args.get(i));
		}
		sb.append(')');
		return sb.toString();
	}
}
