/*
 * Unchecked exception with no message; the constructor only delegates to RuntimeException.
 */
package arc.json;

public class JSONException extends RuntimeException {

    public JSONException() {

        super();
    }

}
