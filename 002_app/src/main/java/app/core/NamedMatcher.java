package app.core;

/**
 * A condition on a directory entry, named by the construct that declares it.
 */
public abstract class NamedMatcher extends MatchCondition {

	public NamedMatcher(String name) {
		super(name);
	}
}
