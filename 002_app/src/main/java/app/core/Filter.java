package app.core;

/**
 * A test of the items of a collection (RecordCollections.filterList).
 */
public interface Filter
{
	public boolean accept(Object item);
}
