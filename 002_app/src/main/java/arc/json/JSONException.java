/*
 * Unchecked exception with the usual four constructors; the cause-only one copies the cause's
 * message, so passing null throws NullPointerException.
 */
package arc.json;

@SuppressWarnings("serial")
public class JSONException extends RuntimeException
{
    public JSONException()
    {
        super();
    }

    public JSONException(String message)
    {
        super(message);
    }

    public JSONException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public JSONException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
