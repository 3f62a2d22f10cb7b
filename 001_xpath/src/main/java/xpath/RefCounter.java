/*
 * Keeps one process-wide count that increment and decrement move by one under the class lock.
 */
package xpath;

import java.util.HashMap;
import java.util.Map;

public class RefCounter 
{
    private static int count = 0;
    
    private static Map cache = new HashMap();
    
    
    public static synchronized void increment(Object sourceClass, Object obj)
    {
        ++count;
    }
    
    public static synchronized void decrement(Object sourceClass, Object obj)
    {
        --count;
    }
}
