/*
 * Resolves a variable by name each time it is evaluated, reading VariableContext.getCurrent() and
 * throwing ExVariableNotFound when no context is current.
 */
package app.core;

import arc.function.parser.ExVariableNotFound;

public class VariableFunction implements Expression {

	private String variableName;

	public VariableFunction(String variableName) {
		this.variableName = variableName;
	}

	@Override
	public Object evaluate() {
		final VariableContext context = VariableContext.getCurrent();
		if (context == null) {
			throw new ExVariableNotFound(variableName);
		}
		return context.get(variableName);
	}
}
