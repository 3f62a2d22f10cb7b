package app.core;

import java.util.List;

/**
 * A record stream over the children of a collection: readPart(0) is the
 * current child, next() moves to the following one.
 */
public class NodeIterator implements RecordStream, Cloneable {

	private List children;
	private int index;

	public NodeIterator(AssetInfo parent) {
		this.children = parent.getChildren();
		this.index = 0;
	}

	public boolean hasNext() {
		return (children != null) && (index < children.size());
	}

	public void next() {
		index++;
	}

	@Override
	public boolean hasMore() {
		return hasNext();
	}

	@Override
	public AssetInfo readPart(int part) {
		if ((part != 0) || !hasNext()) {
			return null;
		}
		return (AssetInfo) children.get(index);
	}

	@Override
	public AssetInfo readNext() {
		AssetInfo current = readPart(0);
		next();
		return current;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public long getSize() {
		return (children == null) ? 0 : children.size();
	}

	@Override
	public long getPosition() {
		AssetInfo current = readPart(0);
		return (current == null) ? 0 : current.getRevisionSize();
	}
}
