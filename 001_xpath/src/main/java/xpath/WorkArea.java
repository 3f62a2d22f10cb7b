/*
 * Holds the single process-wide work directory, creating it when set, and tests whether a file
 * lies beneath it by comparing canonical paths up the parent chain.
 */
package xpath;

import java.io.File;
import java.io.IOException;

public class WorkArea {

	private static File directory;
	
	public static void setDirectory(File directory) {
		WorkArea.directory = directory;
		WorkArea.directory.mkdirs();
	}
	
	public static File getDirectory() {
		return WorkArea.directory;
	}
	
	public static boolean isInside(File f) {
		
		File dir;
		File file;
		try {
			dir = WorkArea.directory.getCanonicalFile();
			file = f.getCanonicalFile();
		} catch (IOException e) {
			return false;
		}
		// Starts from the parent, so dir/a/b.txt checks dir/a and then dir; the work directory
		// itself does not count as inside.
		if(isAncestor(dir, file.getParentFile()))
			return true;
		return false;
	}

	private static boolean isAncestor(File ff0, File f) {
		
		if(f == null)
			return false;
		if(ff0.equals(f))
			return true;

		return isAncestor(ff0, f.getParentFile());
	}
}
