/*
 * Combines child conditions with logical AND: matches tests each element of the list in order and
 * returns false at the first failure, so later conditions are not evaluated. An empty list
 * matches.
 */
package app.core;

import arc.file.matching.FileSystemCompiler;

import java.io.IOException;
import java.util.List;

/** This class implements AND operator for match conditions.
 */
public class AllOfMatcher extends MatchCondition {

	private List matchers;
	
	public AllOfMatcher(String name, List matchers) {
		super(name);
		this.matchers = matchers;
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor file) throws IOException {
		
		for (int i = 0; i < this.matchers.size(); i++) {
			// Each element is cast unchecked, so the list must hold only MatchCondition objects.
			MatchCondition m = (MatchCondition) this.matchers.get(i);
			if (!m.matches(compiler, file)) {
				return false;
			}
		}
		
		return true;
	}
}
