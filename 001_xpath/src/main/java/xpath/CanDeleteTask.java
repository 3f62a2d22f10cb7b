package xpath;

import java.io.File;
import java.io.IOException;

/**
 * Task to check whether the user can delete a file or directory hierarchy: each file's
 * directory must be writable.
 */
public class CanDeleteTask extends Task2 {

	private String path;
	private boolean canDelete;

	public CanDeleteTask(String path) {
		this.path = path;
		this.canDelete = false;
	}

	public boolean waitForCompletion() {
		return this.canDelete;
	}

	@Override
	public String describe() {
		return "can-delete: " + path;
	}

	@Override
	protected String execute() throws IOException {
		File top = new File(path).getAbsoluteFile();
		this.canDelete = top.exists() && isWritableDirectory(top.getParentFile())
				&& FileUtils.countRejected(top, f -> isWritableDirectory(f.getParentFile())) == 0;
		return null;
	}

	private static boolean isWritableDirectory(File dir) {
		return dir != null && dir.canWrite();
	}
}
