package app.core;

/**
 * Given a string, Internet header-like, e.g.

 * text/html; charset=us-ascii
 *
 * Strip any parameters and return just the first part.
 *
 * Algorithm is simple: return everything before the first <code>;</code>.
 * No <code>;</code>, return the string as-is.
 */

public class ParamStripper {
    public static String stripParams(String contentType) {
        int pos = contentType.indexOf(';');
        if(pos == -1) {
            return contentType;
        } else {
            String basicType = contentType.substring(0, pos);
            return basicType;
        }
    }
}
