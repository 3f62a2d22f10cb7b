/*
 * Combines child conditions with logical OR: matches tests each element of the list in order and
 * returns true at the first success, skipping the rest. An empty list never matches.
 */
package app.core;

import arc.file.matching.FileSystemCompiler;

import java.io.IOException;
import java.util.List;

/** This class implements OR operator for match conditions.
 */
public class AnyOfMatcher extends MatchCondition {

	private List matchers;
	public AnyOfMatcher(String name, List matchers) {
		super(name);
		this.matchers = matchers;
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor file) throws IOException {
		
		for (int i = 0; i < this.matchers.size(); i++) {
			// Each element is cast unchecked, so the list must hold only MatchCondition objects.
			MatchCondition m = (MatchCondition) this.matchers.get(i);
			if (m.matches(compiler, file)) {
				return true;
			}
		}
		
		return false;
	}
}
