/*
 * Static name-to-producer lookup for DynamicValueProducer instances; an unknown name makes
 * getProducer fail.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class ProducerRegistry
{
  private static Map producers = new HashMap();

  /**
   * SneakyThrows lets the checked Exception escape without a throws clause; ValueConstraint
   * catches it and returns null.
   */
  @SneakyThrows
  public static DynamicValueProducer getProducer(String name)
  {
    DynamicValueProducer producer = (DynamicValueProducer) producers.get(name);
    if (producer == null)
      throw new Exception("DynamicValue.Producer '"+name+"' has not been registered");
    return producer;
  }

} /* ProducerRegistry */
