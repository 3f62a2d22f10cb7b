/*
 * Returns the largest item from getArgumentList, flattening nested collections and skipping nulls.
 */
package xpath;

import app.core.FunctionFactory;
import arc.function.NamedFunction;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Returns the largest of the given values, descending into collections.
 */
public class MaxFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MaxFactory();
    
    public MaxFunction( List arguments ) throws NamedFunction.InvalidNumberOfArguments {
        super( FACTORY, arguments );
        // Bounds of one and Integer.MAX_VALUE accept any number of arguments from one upward.
        checkArgumentCount( 1, Integer.MAX_VALUE );
    }

    @Override
    public Object evaluate() {

        List<Object> arguments = getArgumentList();
        
        if ( arguments == null ) {
            return null;
        }
                
        return maxOf( arguments );
    }
    
    /**
     * Walks the collection, replacing each nested Collection with its own recursive maximum. The
     * first non-null item seeds max. Later items replace it when MinFunction.compareValues ranks
     * them higher, a test tried only if max or the new item is Comparable. Example: [3, [7, null],
     * 5] gives 7, while an empty or all-null collection gives null.
     */
    private Object maxOf(Collection<Object> collection) {
        Object max=null;
        Iterator<Object> iterator = collection.iterator();
        while(iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof Collection) next = maxOf((Collection) next);
            if (next == null) continue;
            if (max == null) {
                max=next;
            } else if (max instanceof Comparable) {
                if (app.core.MinFunction.compareValues(max, next)<0) {
                    max=next;
                }
            } else {
                if (next instanceof Comparable) {
                    if (app.core.MinFunction.compareValues(next, max)>0) {
                        max=next;
                    }
                }
            }
        }
        return max;
    }
}
