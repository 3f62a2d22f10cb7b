package app.core;

/**
 * One name|value entry of a Cookie.
 */
public class CookieValue extends NameValuePair {

    public CookieValue(String name, String value) {
        super(name, value);
    }
}
