package app.core;

public interface ThreadListener {
	/*
	 * called before running the thread, with the runnable to be run. should
	 * return a tag that will be passed to afterRun
	 */
	public Object beforeRun(Runnable r);

	/*
	 * called after running the thread, with the runnable that was run, and the
	 * tag from beforeRun
	 */
	public void afterRun(Runnable runnable, Object tag);
}
