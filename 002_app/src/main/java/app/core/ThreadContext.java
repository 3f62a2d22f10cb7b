/*
 * Keeps one CallContext per thread; swap installs a new one and returns the previous, which is
 * null at first.
 */
package app.core;

public class ThreadContext {
    private static ThreadLocal holder = new ThreadLocal();

    public static CallContext swap(CallContext latestContext) {
        CallContext originalContext = (CallContext) holder.get();
        holder.set(latestContext);
        return originalContext;
    }

}
