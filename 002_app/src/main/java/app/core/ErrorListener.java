/*
 * Declares a callback that receives a message and the Throwable behind an error.
 */
package app.core;

public interface ErrorListener {
    public void onError(String info, Throwable e);
}
