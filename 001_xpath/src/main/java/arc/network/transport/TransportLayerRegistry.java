/*
 * Creates an empty static raw HashMap at class load and declares two bare checked Throwable
 * subclasses.
 */
package arc.network.transport;

import java.util.HashMap;
import java.util.Map;

public class TransportLayerRegistry
{
  private static Map layers;
  
  static
  {
    layers = new HashMap();
  }

	public static class ExExists extends Throwable {};

	public static class ExNotFound extends Throwable {};
}
