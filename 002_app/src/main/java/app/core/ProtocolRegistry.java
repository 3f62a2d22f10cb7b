/*
 * Keeps one process-wide map from key to ResourceProtocol, refusing a second registration of any
 * key with an AssertionError.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class ProtocolRegistry {

	private static Map registry=new HashMap();

	public static void register(String key,ResourceProtocol factory){

		// Check and insert run under one lock so two threads cannot both register the same key.
		synchronized (registry){
			if (registry.containsKey(key)){
				throw new AssertionError("Resource protocol already registered: "+key);
			}
			registry.put(key,factory);
		}
	}


}
