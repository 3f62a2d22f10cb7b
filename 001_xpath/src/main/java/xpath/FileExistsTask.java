package xpath;

import java.io.File;

/**
 * Task to check whether a file exists.
 */
public class FileExistsTask extends PathCheckTask {

	public FileExistsTask(String path) {
		super("file-exists", path);
	}

	@Override
	protected boolean check() {
		return new File(path).isFile();
	}
}
