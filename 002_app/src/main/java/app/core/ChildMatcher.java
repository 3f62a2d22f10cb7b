package app.core;

import arc.file.matching.FileSystemCompiler;

import java.io.File;

/**
 * This class indicates a directory with a matching child
 */
public class ChildMatcher extends NamedMatcher {

	private int type;
	private String name;
	
	/**
	 * Constructs a matcher for directories that have the named child.
	 */
	public ChildMatcher(String name, int type, String fileName) {
		super(name);
		this.type = type;
		this.name = fileName;
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor file) {
		File f = file.fileAt(0);
		
		if (f.isDirectory()) {
			File ff = new File(f, this.name);
			
			if (!FileUtils.exists(ff)) return false;
			
			// type 1 requires a file, type 2 a directory, anything else accepts either
			if (this.type == 1) {
				if (ff.isFile()) return true;
			} else if (this.type == 2) {
				if (ff.isDirectory()) return true;
			} else {
				return true;
				
			}
		}
		
		return false;
	}

}
