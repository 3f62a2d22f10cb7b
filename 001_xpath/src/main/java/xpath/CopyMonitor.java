/*
 * Reports whether an operation has been cancelled and supplies an interval value.
 */
package xpath;

public interface CopyMonitor
{
    public boolean isCancelled();

    public long getInterval();
}
