/*
 * Supplies a string value on demand through a single produce method.
 */
package xpath;

public interface DynamicValueProducer
{
    String produce ();
}
