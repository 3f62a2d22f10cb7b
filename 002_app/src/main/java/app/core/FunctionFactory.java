package app.core;

import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.List;

/**
 * Used to create named functions.
 * 
 */
public interface FunctionFactory {

	/**
	 * Creates the desired function, throws InvalidNumberOfArguments if the number of
	 * arguments is inappropriate.
	 */
	public Expression create(List<Expression> args) throws InvalidNumberOfArguments;
	
	/**
	 * Gets the name of this function.
	 */
	public String getName();
}
