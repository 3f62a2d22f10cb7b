/*
 * Message-less subtype of JSONException, so any handler for JSONException also catches it.
 */
package arc.json;

public class JSONPointerException extends JSONException {

    public JSONPointerException() {

    }

}
