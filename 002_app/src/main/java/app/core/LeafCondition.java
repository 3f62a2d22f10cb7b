package app.core;

/**
 * A condition of an export profile that tests the asset itself, not other
 * conditions.
 */
public abstract class LeafCondition extends MatchNode {

	public LeafCondition(String label) {
		super(label);
	}
}
