package xpath;

import java.io.File;
import java.io.IOException;

/**
 * Task to check whether the user can delete a file or directory hierarchy: each file's
 * directory must be writable.
 */
public class CanDeleteTask extends PathCheckTask {

	public CanDeleteTask(String path) {
		super("can-delete", path);
	}

	@Override
	protected boolean check() throws IOException {
		File top = new File(path).getAbsoluteFile();
		return top.exists() && isWritableDirectory(top.getParentFile())
				&& FileUtils.countRejected(top, f -> isWritableDirectory(f.getParentFile())) == 0;
	}

	private static boolean isWritableDirectory(File dir) {
		return dir != null && dir.canWrite();
	}
}
