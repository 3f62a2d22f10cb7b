package xpath;

import java.io.File;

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
		
		if(isAncestor(WorkArea.directory, f.getParentFile()))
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
