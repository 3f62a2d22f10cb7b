package app.core;

/**
 * A path split at a separator: the namespace before it and the name after it (either may be null).
 * The 002 form of xpath.SplitParts (head, tail).
 */
public class PathSplit
{
	public final String namespace;
	public final String name;

	public PathSplit(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}
}
