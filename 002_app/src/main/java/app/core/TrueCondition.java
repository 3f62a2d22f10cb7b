/*
 * Condition that matches every record stream without reading from it or using the compiler.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;

public class TrueCondition extends MatchNode {
	public TrueCondition(String label) {
		super(label);
	}

	@Override
	public boolean matches(ObjectRefCompiler compiler, RecordStream in) {
		return true;
	}
}
