/*
 * Holds a string key and value with no setters, and orders pairs by key alone, with a null key
 * sorting before any other; toString gives key=value.
 */
package xpath;

public class KeyValuePair
    implements Comparable
{
    private String key;
    private String value;
    
    public KeyValuePair ()
    {
        this.key = null;
        this.value = null;
    }
    
    public KeyValuePair (String key, String value)
    {
        this.key = key;
        this.value = value;
    }
    
    /**
     * The argument is cast without a check, so a non-pair throws ClassCastException; equal keys
     * give 0 whatever the values.
     */
    public int compareTo (Object _other)
    {
        KeyValuePair other = (KeyValuePair)_other;
        if (key == null)
        {
            if (other.key == null)
                return 0;
            else
                return -1;
        }
        else if (other.key == null)
            return 1;
        else
            return key.compareTo (other.key);
    }
    
    public String toString ()
    {
        return getKey () + "=" + getValue ();
    }

    public String getKey ()
    {
        return key;
    }

    public String getValue ()
    {
        return value;
    }
}
