package xpath;

import java.io.File;

/**
 * Task to check whether a directory exists.
 */
public class DirectoryExistsTask extends PathCheckTask {

	public DirectoryExistsTask(String path) {
		super("directory-exists", path);
	}

	@Override
	protected boolean check() {
		return new File(path).isDirectory();
	}
}
