/*
 * Keeps a name-keyed registry of Metric factories, filled once by the static initializer, and
 * hands out StringComparator instances from them. getComparator looks a name up and fails for
 * unknown names, getDefaultComparator uses the default factory directly, and describeAlgorithms
 * builds readable text from the registered names.
 */
package xpath;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Metrics helper class for creating lexicographical comparators
 * according to certain algorithms. The default, if no algorithm
 * is given, is Levenshtein distance.
 *
 */
public class Metrics {
    
    private static final Map registry = new HashMap();    
    private static final Metric DEFAULT = LevenshteinDistance.FACTORY;
    
    static {
        // Entries are keyed by getName, so registering a second metric with the same name replaces
        // the first.
        register(LevenshteinDistance.FACTORY);
    }
    
    private static void register(Metric metric) {
        registry.put(metric.getName(), metric);
    }

    public static StringComparator getComparator(String algo_name) {
        try {
            Metric metric = (Metric)registry.get(algo_name);
            if (metric == null) {
                throw new Exception("No such metric: " + algo_name);
            }
            return metric.getComparator();
        }catch(Throwable ex){
            // rethrow never returns; the throw keyword only lets this statement end the method.
            throw rethrow(ex);
        }
    }
    
    public static StringComparator getDefaultComparator() {
        return DEFAULT.getComparator();
    }
    
    public static String describeAlgorithms() {
        String desc = "The current implemented algorithms are ";
        String sep = "";
        for (Iterator it = registry.values().iterator(); it.hasNext(); ) {
            Metric algo = (Metric)it.next();
            desc = sep + desc + "\"" + algo.getName() + "\"";
            sep = ", ";
        }
        desc += ". " + "The default algorithm is " + DEFAULT.getName();
        return desc;
    }


	/**
	 * The unchecked cast to an inferred T lets any Throwable, including checked exceptions, leave
	 * methods that declare none.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
    
}
