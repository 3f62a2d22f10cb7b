package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * A program of statements separated by ';': the root (first) statement, then the added ones. Evaluating it
 * evaluates each in order and gives the value of the last.
 */
public class ExpressionBuilder implements Expression {

	private Expression root;
	private List statements = new ArrayList();

	public void setRoot(Expression root) {
		this.root = root;
	}

	public void add(Expression statement) {
		statements.add(statement);
	}

	/**
	 * Resolves each statement.
	 *
	 * @return the root alone when there is no other statement, otherwise this program.
	 */
	public Expression resolve() throws InvalidNumberOfArguments {
		root = Expressions.unwrap(root);
		if (statements.isEmpty()) {
			return root;
		}
		for (int i = 0; i < statements.size(); i++) {
			statements.set(i, Expressions.unwrap((Expression) statements.get(i)));
		}
		return this;
	}

	@Override
	@SneakyThrows
	public Object evaluate() {
		Object value = root.evaluate();
		for (Object statement : statements) {
			value = ((Expression) statement).evaluate();
		}
		return value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(root));
		for (Object statement : statements) {
			sb.append("; ").append(statement);
		}
		return sb.toString();
	}
}
