package xpath;

/**
 * A constraint on the value of an element or attribute definition: either a
 * constant value or a value produced by a registered dynamic value producer.
 */
public class ValueConstraint
{

// INSTANCE DATA

    private String value;
    private int type;

    /**
     * Construct a new ValueConstraint for the given value and constraint type.
     */
    public ValueConstraint (String value, int type)
    {
        this.value = value;
        this.type = type;
    }

    /**
     * Return the value of this constraint.
     */
    public String getValue ()
    {
        switch (this.getType ())
          {
            // dynamic values: the stored value names a registered producer
            case 4:
            case 5:
              {
                try
                  {
                    DynamicValueProducer
                        p = DynamicValueRegistry.getProducer (this.value);
                    return p.produce ();
                  }
                catch (Throwable t)
                  {
                    return null;
                  }
              }

            default:
              {
                return this.value;
              }
          }
    }

    /**
     * Return the type of this constraint.
     */
    public int getType ()
    {
        return this.type;
    }

    /**
     * Return true if this and the given constraint have the same type and value.
     */
    @Override
    public boolean equals (Object o)
    {
        ValueConstraint node = (ValueConstraint) o;
        if (this.getType () != node.getType ())
            return false;
        else
            return StringUtils2.equalsNullSafe (this.value, node.value);
    }

}
