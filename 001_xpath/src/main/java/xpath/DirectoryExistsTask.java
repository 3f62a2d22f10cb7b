package xpath;

import java.io.File;

/**
 * Task to check whether a directory exists.
 */
public class DirectoryExistsTask extends Task2 {

	private String path;
	private boolean exists;

	public DirectoryExistsTask(String path) {
		this.path = path;
		this.exists = false;
	}

	public boolean waitForCompletion() {
		return this.exists;
	}

	@Override
	public String describe() {
		return "directory-exists: " + path;
	}

	@Override
	protected String execute() {
		this.exists = new File(path).isDirectory();
		return null;
	}
}
