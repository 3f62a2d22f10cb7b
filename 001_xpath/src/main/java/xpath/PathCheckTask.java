package xpath;

import java.io.IOException;

/**
 * A task that answers one yes/no question about a path: the applet submits it, waits, and reads the answer
 * with {@link #waitForCompletion()}.
 */
public abstract class PathCheckTask extends Task2 {

	protected final String path;
	private final String question;
	private boolean answer;

	protected PathCheckTask(String question, String path) {
		this.question = question;
		this.path = path;
		this.answer = false;
	}

	public boolean waitForCompletion() {
		return this.answer;
	}

	@Override
	public String describe() {
		return question + ": " + path;
	}

	@Override
	protected String execute() throws IOException {
		this.answer = check();
		return null;
	}

	/**
	 * @return the answer for the path.
	 */
	protected abstract boolean check() throws IOException;
}
