/*
 * Gathers the leaf values of all argument collections, recursing into nested collections. It
 * returns them without duplicates, sorted when the values can be ordered.
 */
package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Returns a sorted set of the distinct values of all arguments, with nested collections flattened.
 */
public class DistinctFunction extends NamedFunction {

	public static final FunctionFactory FACTORY = new DistinctFactory();

	public DistinctFunction(List args) throws InvalidNumberOfArguments {
		super (FACTORY, args);
		checkArgumentCount(1, Integer.MAX_VALUE);
	}

	@Override
	public Object evaluate() {
		List arguments = this.getArgumentList();
		if (arguments == null) {
			return null;
		}
		// The LinkedHashSet drops duplicates and keeps first-seen order, which becomes the result
		// when sorting fails. For example, [[3,1],[2,[1,4]]] flattens to 3,1,2,4 and sorts to
		// 1,2,3,4.
		Set result = new LinkedHashSet();
		for (Iterator i = arguments.iterator(); i.hasNext(); ) {
			Collection collection = (Collection)i.next();
			flatten(result, collection);
		}
		try {
			// TreeSet throws ClassCastException for values that are not mutually comparable, such
			// as a String beside an Integer, so the unsorted set is returned.
			return new TreeSet(result);
		} catch (ClassCastException unordered) {
			return result;
		}
	}
	
	public static void flatten(Set result, Collection collection) {
		for (Iterator i = collection.iterator(); i.hasNext(); ) {
			Object value = i.next();
			if (value instanceof Collection) {
				Collection valueCollection = (Collection) value;
				flatten(result, valueCollection);
			}
			else {
				result.add(value);
			}
		}
	}

}
