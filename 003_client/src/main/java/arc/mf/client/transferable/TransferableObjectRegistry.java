package arc.mf.client.transferable;

import java.util.HashMap;
import java.util.Map;

/**
 * The factories of the transferable object types.
 */
public class TransferableObjectRegistry {

	private static final Map<String, TransferableObjectFactory> _factories = new HashMap<String, TransferableObjectFactory>();

	/**
	 * Declares (or replaces) the factory for the type.
	 */
	public static void declare(String type, TransferableObjectFactory factory) {
		_factories.put(type, factory);
	}

}
