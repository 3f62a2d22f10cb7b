package arc.dtype;

/**
 * An identifier of the form N.N.N.
 */
public class HierarchicalId
{
	public static class ExNotHierarchicalId extends Exception
	{
		public ExNotHierarchicalId(String value)
		{
			super("Not a hierarchical identifier: " + value);
		}
	}
}
