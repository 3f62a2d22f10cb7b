package app.core;

/**
 * Keeps a secret (a proxy password) as characters rather than as a String,
 * so it can be cleared.
 */
public class StringCodec {

    public static char[] encode(String text) {
        return text == null ? null : text.toCharArray();
    }

    public static String decode(char[] chars) {
        return chars == null ? null : new String(chars);
    }
}
