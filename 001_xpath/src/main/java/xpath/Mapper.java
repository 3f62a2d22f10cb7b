package xpath;

/**
 * Extendable interface that can augment generic input values to a different
 * output value.
 */
public interface Mapper {

  Object apply(Object input);
}
