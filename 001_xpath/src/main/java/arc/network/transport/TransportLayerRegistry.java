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
}
