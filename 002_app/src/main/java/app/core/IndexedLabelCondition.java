/*
 * Leaf condition that stores a name, an index and a label. Its matches returns false without
 * reading the stream.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;

public class IndexedLabelCondition extends LeafCondition {

	private int index;

	private String label;

	public IndexedLabelCondition(String name, int dim, String label) {
		super(name);
		this.index = dim;
		this.label = label;
	}

	@Override
	public boolean matches(ObjectRefCompiler compiler, RecordStream in) {
		return false;
	}

}
