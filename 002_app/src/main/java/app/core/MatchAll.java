package app.core;

import arc.file.matching.FileSystemCompiler;

/**
 * this matching condition matches every file
 */
public class MatchAll extends MatchCondition {
	public MatchAll(String name) {
		super(name);
	}

	/**
	 * always returns true
	 */
	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor) {
		return true;
	}
}
