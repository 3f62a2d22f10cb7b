package app.core;

import java.util.List;
import java.util.Vector;

// Broadcast an error message, which may be null,
// with its stack trace, to all subscribers,
// or to System.out, if no subscribers.

public class ErrorReporter {
    public static void report(String msg, Throwable e) {

        if(CollectionUtils.isNotEmpty(listeners)) {
            for(ErrorListener listener : (List<ErrorListener>)listeners) {
                listener.onError(msg,
                                 e);
            }
        } else {
            if(msg == null) {
                DumpFormatter.print(System.out,
                                    1,
                                    StackTraceWriter.stackTraceOf(e));
            } else {
                DumpFormatter.print(System.out,
                                    1,
                                    msg + ":\n" + StackTraceWriter.stackTraceOf(e));
            }
        }
    }

    private static List listeners = new Vector();
}
