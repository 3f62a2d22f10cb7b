package app.core;

/**
 * Asked between chunks whether a read should stop.
 */
public interface CancelCheck
{
	boolean isCancelled();
}
