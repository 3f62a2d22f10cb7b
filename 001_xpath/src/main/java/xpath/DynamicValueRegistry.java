/*
 * Looks up producers by name in one static map shared by all callers, failing with an exception
 * for unknown names.
 */
package xpath;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class DynamicValueRegistry
{
    private static Map producers = new HashMap();

    @SneakyThrows
    public static DynamicValueProducer getProducer (String name)
    {
        DynamicValueProducer
            p = (DynamicValueProducer) producers.get (name);
        // A name mapped to null is reported as unregistered too.
        if (p == null)
            throw new Exception ("DynamicValue.Producer '"+name+"' has not been registered");
        return p;
    }

}
