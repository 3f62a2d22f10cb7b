/*
 * Builds one-line log messages of the form "[thread id thread
 * name]:prefix:timestamp:LEVEL:message". The thread part is dropped when logtid is false, and the
 * prefix part is dropped when prefix is null. format4 always includes the thread part, while
 * format and format3 leave that choice to the caller. levelName turns level numbers into names.
 */
package xpath;

import java.text.SimpleDateFormat;
import app.core.Clock;

public class LogFormatter 
{
    /**
     * Level codes run from 0 to 8; levelName has a case for each, and any other number prints as
     * UNKNOWN.
     */
    public static final int AUTH       = 0;
    public static final int ERROR      = 1;
    public static final int WARN       = 2;
    public static final int INFO       = 3;
    public static final int IN         = 4;
    public static final int OUT        = 5;
    public static final int EXEC_TIME  = 6;
    public static final int NESTED     = 7;
    public static final int DEBUG      = 8;
    
    private static boolean[] LEVEL_ENABLED = 
        {   true, true, true, true,
            true, true, true, true,
            true
        };

    
    public static String format4(int level, String prefix, String message)
    {
        return(format3(level, prefix, message, true));
    }


    public static String format(int level, String prefix, String message, boolean logtid)
    {
        return(format3(level, prefix, message, logtid));
    }


    public static String format3(int level, String prefix, String message, boolean logtid)
    {
        StringBuffer buffer = new StringBuffer(1024);
        
        // For example, format3(WARN, null, "disk low", false) gives the timestamp followed by
        // ":WARN:disk low".
        if(logtid)
        {
            Thread t = Thread.currentThread();
            buffer.append("[");
            buffer.append(t.getId());
            buffer.append(" ");
            buffer.append(t.getName());
            buffer.append("]");
            buffer.append(":");                
        }
        
        if(prefix != null)
        {
            buffer.append(prefix);
            buffer.append(":");
        }
        
        // A new SimpleDateFormat is made on each call, because that class is not thread-safe and
        // these static methods can run on any thread.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");
        buffer.append(sdf.format(Clock.now()));
        buffer.append(":");
        buffer.append(levelName(level));
        buffer.append(":");
        buffer.append(message);
        return(buffer.toString());
    }
    
    
    private static String levelName(int level)
    {
        switch(level)
        {
            case AUTH:
                return("AUTH");
                
            case ERROR:
                return("ERROR");
                
            case WARN:
                return("WARN");
                
            case INFO:
                return("INFO");
                
            case IN:
                return("IN");
                
            case OUT:
                return("OUT");
                
            case EXEC_TIME:
                return("EXEC-TIME");
                
            case NESTED:
                return("NESTED");
                
            case DEBUG:
                return("DEBUG");
                
            default:
                return("UNKNOWN");
        }
    }
}
