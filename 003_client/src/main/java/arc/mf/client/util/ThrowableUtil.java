/*
 * Turns throwables into unchecked exceptions and renders stack frames as text, one "at
 * class.method(file:line)" entry per frame followed by a separator.
 */
package arc.mf.client.util;

public class ThrowableUtil {

    /**
     * Never returns normally: Errors and RuntimeExceptions are rethrown as they are and anything
     * else is wrapped as the cause; the return type lets callers write throw
     * rethrowAsUnchecked(e).
     */
    public static RuntimeException rethrowAsUnchecked(Throwable throwable)
            throws Error, RuntimeException {
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        throw new RuntimeException(throwable);
    }

    public static void appendStackTrace(StringBuffer sb,
            StackTraceElement[] st) {
        // The default separator is an HTML line break, for display in a page.
        appendStackTrace(sb, st, "<br/>");
    }

    public static void appendStackTrace(StringBuffer sb,
            StackTraceElement[] st, String controlCharacter) {
        if (st == null) {
            return;
        }
        for (int i = 0; i < st.length; i++) {
            StackTraceElement s = st[i];
            sb.append("at ");
            sb.append(s.getClassName());
            sb.append(".");
            sb.append(s.getMethodName());
            sb.append("(");
            if (s.getFileName() == null) {
                sb.append("unknown file");
            } else {
                sb.append(s.getFileName());
                // A line number of 0 is left out, and a frame without a file name shows "unknown
                // file" with no line.
                if (s.getLineNumber() != 0) {
                    sb.append(":");
                    sb.append(s.getLineNumber());
                }
            }
            sb.append(")");
            sb.append(controlCharacter);
        }
    }

    public static String stackTrack(Throwable t) {
        StringBuffer sb = new StringBuffer();
        appendStackTrace(sb, t.getStackTrace());
        return sb.toString();
    }

    public static String currentStackTrace() {
        StringBuffer sb = new StringBuffer();
        // The fresh Throwable's first frame is currentStackTrace itself.
        appendStackTrace(sb, new Throwable().getStackTrace());
        return sb.toString();
    }

}
