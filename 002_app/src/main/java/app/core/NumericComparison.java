package app.core;

import arc.file.matching.FileSystemCompiler;

/**
 * this matching condition tests the depth of a file in the collection hierarchy
 */
public class NumericComparison extends MatchCondition {
	private int value;
	private int operator;

	/**
	 * compares the depth of a file with the given value using the given operator
	 */
	public NumericComparison(String name, int lhs, int op) {
		super(name);
		this.value = lhs;
		this.operator = op;
	}

	/**
	 * returns true if the depth is matched by the assigned value and operator
	 */
	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor) {
		int val = compiler.depthOf(cursor.fileAt(0));
		switch (operator) {
		case 1:
			return val == value;
		case 2:
			return val > value;
		case 3:
			return val >= value;
		case 4:
			return val < value;
		case 5:
			return val <= value;
		}
		// default case
		return false;
	}
}
