package app.core;

public class ThreadNote {
	/*
	 * a note attached to a thread, shown when the thread dump is done.
	 */
	private Thread thread;
	private String note;

	public Thread getThread() {
		return thread;
	}

	public String getNote() {
		return note;
	}
}
