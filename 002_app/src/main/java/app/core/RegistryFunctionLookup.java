/*
 * Forwards FunctionLookup requests, by name and arguments, to the static FunctionRegistry.create.
 */
package app.core;

import java.util.List;

/**
 * Implementation
 *
 */
final class RegistryFunctionLookup implements FunctionLookup {

	@Override
	public Expression create(String name, List args) {
		return FunctionRegistry.create( name, args );
	}
}
