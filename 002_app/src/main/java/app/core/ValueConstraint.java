/*
 * Pairs a string with a numeric kind. For kinds 4 and 5 the string names a registered
 * DynamicValueProducer, and that producer's output becomes the value.
 */
package app.core;

public class ValueConstraint
{

  public ValueConstraint(String value, int type)
  {
    m_value = value;
    m_type = type;
  }

  /**
   * Any failure, including an unregistered producer name, returns null instead of throwing.
   */
  public String getValue()
  {
    switch (getType()) {
      case 4:
      case 5:
        // Read the value from the registered producer.
        try {
          DynamicValueProducer p = ProducerRegistry.getProducer(m_value);
          return p.produce();
        } catch (Throwable t) {
          return null;
        }
      default:
        return m_value;
    }
  }

  public int getType()
  {
    return m_type;
  }

  /**
   * Compares the kind and the stored string, not the produced value, so two dynamic constraints
   * naming the same producer are equal.
   */
  @Override
  public boolean equals(Object o)
  {
    ValueConstraint q = (ValueConstraint) o;
    if (getType() != q.getType())
      return false;
    return Strings2.equal(m_value, q.m_value);
  }

  private String m_value;
  private int m_type;

} /* ValueConstraint */


/* end of file */
