/*
 * Lets a copy poll for cancellation after every check-interval bytes.
 */
package app.core;

public abstract interface CopyMonitor
{
  public abstract long getCheckInterval();

  public abstract boolean isCancelled();
}
