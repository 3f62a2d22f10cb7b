package app.core;

import arc.file.matching.FileSystemCompiler;

public class FileCondition extends MatchCondition {

	public FileCondition(String profileName) {
		super(profileName);
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor) {
		// true if the file is a proper file and exists
		return ((cursor.getFile(0).isFile()) ? true : false);
	}
}
