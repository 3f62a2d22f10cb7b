/*
 * Construct whose matches ignores its arguments and returns true for every file.
 */
package xpath;

import arc.file.matching.FileSystemCompiler;

public class MatchAllConstruct extends Construct {

	public MatchAllConstruct(String name) {
		super(name);
	}
	
	@Override
	public boolean matches(FileSystemCompiler compiler, FileArgs args) {
		return true;
	}
	

}
