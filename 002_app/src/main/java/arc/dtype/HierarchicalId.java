package arc.dtype;

import java.text.ParseException;
import java.util.Arrays;

/**
 * An identifier of the form N.N.N: one or more non-negative numbers separated by dots.
 */
public class HierarchicalId
{
	public static class ExNotHierarchicalId extends ParseException
	{
		public ExNotHierarchicalId(String value)
		{
			super("Not a hierarchical identifier: " + value, 0);
		}
	}

	private final long[] parts;

	public HierarchicalId(long[] parts)
	{
		this.parts = parts.clone();
	}

	/**
	 * Parses "N.N.N".
	 *
	 * @throws ExNotHierarchicalId The value is not of that form.
	 */
	public static HierarchicalId parse(String value) throws ExNotHierarchicalId
	{
		if (!isHierarchicalId(value))
			throw new ExNotHierarchicalId(value);
		String[] ss = value.trim().split("\\.");
		long[] parts = new long[ss.length];
		try
		{
			for (int i = 0; i < ss.length; i++)
				parts[i] = Long.parseLong(ss[i]);
		}
		catch (NumberFormatException e)
		{
			throw new ExNotHierarchicalId(value);
		}
		return new HierarchicalId(parts);
	}

	/**
	 * Whether the value is of the form N.N.N.
	 */
	public static boolean isHierarchicalId(String value)
	{
		if (value == null)
			return false;
		return value.trim().matches("[0-9]+(\\.[0-9]+)*");
	}

	/**
	 * Another name for {@link #isHierarchicalId(String)}.
	 */
	public static boolean isValid(String value)
	{
		return isHierarchicalId(value);
	}

	public boolean equals(Object o)
	{
		return (o instanceof HierarchicalId) && Arrays.equals(parts, ((HierarchicalId) o).parts);
	}

	public int hashCode()
	{
		return Arrays.hashCode(parts);
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				sb.append('.');
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
