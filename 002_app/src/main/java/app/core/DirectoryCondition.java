/*
 * Matches a cursor only when its first file is non-null and is a directory.
 */
package app.core;

import arc.file.matching.FileSystemCompiler;

import java.io.File;

public class DirectoryCondition extends NamedMatcher {

	public DirectoryCondition(String profileName) {
		super(profileName);
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor) {
		// get the file
		File f = cursor.getFile(0);
		if ((f != null) && (f.isDirectory())) {
			// a directory matches
			return true;
		} else {
			return false;
		}
	}
}
