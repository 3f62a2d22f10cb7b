/*
 * Matches when the name of the cursor's first file ends with the stored suffix, comparing both in
 * lower case unless caseSensitive is set.
 */
package app.core;

import arc.file.matching.FileSystemCompiler;

import java.util.List;
import java.util.Vector;

/**
 * this matching condition tests for the suffix of the file name
 */
public class NameSuffixMatch extends MatchCondition {
	private boolean caseSensitive = false;
	private List suffixes;

	public NameSuffixMatch(String name, String suffix, boolean isFullName,
			boolean caseSensitive) {
		super(name);
		this.caseSensitive = caseSensitive;
		suffixes = new Vector(1);
		// Unless isFullName, a dot is put in front: "txt" becomes ".txt", so "notes.TXT" matches
		// when case-insensitive but "mytxt" does not.
		suffixes.add((isFullName ? "" : ".") + suffix);
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor) {
		String filename = cursor.fileAt(0).getName();
		if (!caseSensitive) {
			filename = filename.toLowerCase();
		}
		for (int i = 0; i < suffixes.size(); i++) {
			String suffix = (String) suffixes.get(i);
			if (!caseSensitive) {
				suffix = suffix.toLowerCase();
			}
			if (filename.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

}
