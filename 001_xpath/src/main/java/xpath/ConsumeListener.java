/*
 * Callback contract for observing how a construct consumes a path. It covers start, finish, skip
 * and retry events with a size, raw byte reports, and begin, progress, failure and end events.
 * Nothing here fixes the order in which implementations are called.
 */
package xpath;

public interface ConsumeListener {
	public void onStart (Construct construct, String pathSpec, long size);
	public void onFinish (Construct construct, String pathSpec, long size);
	public void onSkip (Construct construct, String pathSpec, long size);
	public void onRetry (Construct construct, String pathSpec, long size);
	public void reportBytes (long numBytes);
	
	public void onBegin (Construct construct, String pathSpec);
	public void onProgress (Construct construct, String pathSpec, long numBytes);
	public void onFailure (Construct construct, String pathSpec, Throwable error);
	public void onEnd (Construct construct, String pathSpec);
}
