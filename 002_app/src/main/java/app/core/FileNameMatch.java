/*
 * Matches when the cursor's first file has exactly the configured name, compared with or without
 * case. Kind 1 also requires a regular file, kind 2 a directory, and any other kind accepts
 * either.
 */
package app.core;

import arc.file.matching.FileSystemCompiler;

import java.io.File;

public class FileNameMatch extends MatchCondition {
	private String name;
	private int kind;
	private boolean ignoreCase;

	public FileNameMatch(String name, int kind, String itemName) {
		super(name);
		this.kind = kind;
		// The name passed to super labels the condition, while itemName is the file name compared.
		this.name = itemName;
		this.ignoreCase = false;
	}

	public void setIgnoreCase(boolean b) {
		ignoreCase = b;
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor) {
		File f = cursor.fileAt(0);
		String presentation = f.getName();
		if (ignoreCase) {
			if (!name.equalsIgnoreCase(presentation)) {
				return false;
			}
		} else {
			if (!name.equals(presentation)) {
				return false;
			}
		}
		switch (kind) {
		case 1:
			return f.isFile();
		case 2:
			return f.isDirectory();
		}
		// default case
		return true;
	}
}
