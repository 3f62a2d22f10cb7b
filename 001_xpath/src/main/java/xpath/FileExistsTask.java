package xpath;

import java.io.File;

/**
 * Task to check whether a file exists.
 */
public class FileExistsTask extends Task2 {

	private String path;
	private boolean exists;

	public FileExistsTask(String path) {
		this.path = path;
		this.exists = false;
	}

	public boolean waitForCompletion() {
		return this.exists;
	}

	@Override
	public String describe() {
		return "file-exists: " + path;
	}

	@Override
	protected String execute() {
		this.exists = new File(path).isFile();
		return null;
	}
}
