package xpath;

import java.util.Arrays;

/**
 * Functions and helpers for getting and printing stack traces.
 * 
 * This class provides functionality to capture, format, and print stack traces.
 * It includes methods for getting the current stack trace, trimming frames,
 * and formatting the stack trace information as a string.
 */
public class StackTraces {
    
    /**
     * Get the stack trace of the caller.
     * This method retrieves the stack trace of the current thread, while
     * "trimming" the first 3 frames to eliminate the stack trace itself,
     * plus the initial caller.
     *
     * @return Reference to the StackTraceElement array of the stack trace.
     */
    public static StackTraceElement[] getStackTrace2() {
        return trimCallerFrames(PooledThread.currentThread().getStackTrace());
    }
        
    /**
     * Get the call stack of the caller as a multi-line string.
     * This method formats the current stack trace into a human-readable string.
     * 
     * @return The stack of the caller as a string.
     */
    public static String currentStackString() {
        return formatStackTrace(getStackTrace2());
    }

    /**
     * Trims a specified number of frames from the beginning of a stack trace.
     * 
     * @param original_stacktrace The original stack trace.
     * @param trim_start The number of frames to trim from the beginning.
     * @return A trimmed stack trace.
     */
    public static StackTraceElement[] trimFrames(StackTraceElement[] original_stacktrace, int trim_start) {
        return Arrays.copyOfRange(original_stacktrace, trim_start, original_stacktrace.length);
    }

    /**
     * Trims the initial frames of the stack trace that belong to the caller.
     * 
     * @param stacktrace_including_caller The original stack trace including caller frames.
     * @return A trimmed stack trace excluding caller frames.
     */
    private static StackTraceElement[] trimCallerFrames(StackTraceElement[] stacktrace_including_caller) {
        final int trim_start = 3; // assumes the method that called this was called directly
        return trimFrames(stacktrace_including_caller, trim_start);
    }
    
    /**
     * Formats a stack trace as a multi-line string.
     * 
     * @param original_stacktrace The original stack trace to format.
     * @return The formatted stack trace as a string.
     */
    public static String formatStackTrace(StackTraceElement[] original_stacktrace) {
        return formatStackTraceIndented(original_stacktrace, 0);
    }
    
    /**
     * Formats a stack trace as a multi-line string with indentation.
     * 
     * @param original_stacktrace The original stack trace to format.
     * @param indent The number of spaces to indent each line.
     * @return The formatted stack trace as a string.
     */
    public static String formatStackTraceIndented(StackTraceElement[] original_stacktrace, int indent) {
        if (original_stacktrace == null) {
            return "";
        }
        
        StringBuffer buffer = new StringBuffer();
        appendStackTrace(buffer, original_stacktrace, indent);
        return buffer.toString();
    }
    
    /**
     * Append a stack trace to the given StringBuffer.
     * 
     * @param buffer The StringBuffer to append to.
     * @param original_stacktrace The original stack trace to append.
     * @param indent The number of spaces to indent each line.
     */
    public static void appendStackTrace(StringBuffer buffer, StackTraceElement[] original_stacktrace, int indent) {
        if (original_stacktrace == null) {
            return;
        }
        
        for (int i = 0; i < original_stacktrace.length; i++) {
            StackTraceElement element = original_stacktrace[i];
            for (int j = 0; j < indent; j++) {
                buffer.append(" ");
            }

            buffer.append("at ").append(element.getClassName())
            .append(".").append(element.getMethodName()).append("(");
            if (element.isNativeMethod()) {
                buffer.append("native code");
            }
            else if (element.getFileName() == null) {
                buffer.append("unknown file");
            }
            else {
                buffer.append(element.getFileName())
                .append(":").append(element.getLineNumber());
            }
            buffer.append(")");
            buffer.append("\n");
        }
    }

}
