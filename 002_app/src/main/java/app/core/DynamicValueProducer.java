/*
 * Supplies a string computed on demand; ProducerRegistry looks it up by name for dynamic
 * constraints.
 */
package app.core;

public interface DynamicValueProducer
{

  public String produce();

} /* DynamicValueProducer */
