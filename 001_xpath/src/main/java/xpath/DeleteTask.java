package xpath;

import java.io.File;
import java.nio.file.Files;

/**
 * Task to delete a file or a directory.
 */
public class DeleteTask extends Command {

	private String path;
	private long directoryCount;
	private long fileCount;
	private String failedPath;

	public DeleteTask(String file) {
		this.path = file;
		this.directoryCount = 0;
		this.fileCount = 0;
		this.failedPath = null;
	}

	public long getDirectoryCount() {
		return directoryCount;
	}

	public long waitForCompletion() {
		return getDirectoryCount();
	}

	public long getFileCount() {
		return fileCount;
	}

	public String getFailedPath() {
		return failedPath;
	}

	@Override
	public String describe() {
		return "file-or-directory-delete: " + path;
	}

	@Override
	protected String execute() {

		deleteRecursive(new File(path));

		return null;
	}

	/**
	 * Deletes a file, or a directory and its children.
	 */
	private boolean deleteRecursive(File f) {

		boolean isDir = false;
		if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
			isDir = true;
			/*
			 * Delete the children before their parent, so that the directory
			 * is empty when it is removed.
			 */
			File[] children = f.listFiles();
			if (children == null) {
				failedPath = f.getAbsolutePath();
				return false;
			}
			for (int i = 0; i < children.length; i++) {
				if (deleteRecursive(children[i]) == false) {
					return false;
				}
			}
		}

		if (FileUtils.deleteQuietly(f)) {
			if (isDir) {
				directoryCount++;
			} else {
				fileCount++;
			}
		} else {
			failedPath = f.getAbsolutePath();
			return false;
		}

		return true;
	}

}
