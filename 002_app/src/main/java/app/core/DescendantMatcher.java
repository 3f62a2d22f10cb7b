package app.core;

import arc.file.matching.FileSystemCompiler;

import java.io.File;
import java.io.IOException;

/** This class looks for files meeting a condition among the descendants
 * of the current file.
 */
public class DescendantMatcher extends NamedMatcher {

	private MatchCondition matcher;
	
	/**
	 * Constructs a matcher that filters descendants of a path.
	 */
	public DescendantMatcher(String name, MatchCondition matcher) {
		super(name);
		this.matcher = matcher;
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor file) throws IOException {
		File f = file.fileAt(0);
		
		if (f.isDirectory()) {
			SortedFileIterator iter = new SortedFileIterator(f);
			
			while (iter.hasNext()) {
				if (this.matcher.matches(compiler, iter)) return true;
				iter.next();
			}
			
		}
		
		return false;
	}

}
