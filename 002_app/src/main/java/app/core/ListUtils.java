package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import arc.mf.client.util.ListUtil;

/**
 * List helpers: the names 001 and 002 use for those of {@link ListUtil}.
 */
public class ListUtils extends ListUtil
{
	/**
	 * The items as a list (empty, never null, when there are none).
	 */
	public static <T> List<T> asNonNullList(T... items)
	{
		return (items == null) ? new ArrayList<T>() : list(items);
	}

	public static <T> List<T> appendNonNull(List<T> l, T v)
	{
		return addTo(l, v);
	}

	public static <T> List<T> appendAll(List<T> l, Collection<T> vs)
	{
		return addAllTo(l, vs);
	}

	public static <T> boolean equalElements(List<T> a, List<T> b)
	{
		return ListUtil.equals(a, b);
	}

	public static <T> boolean equalLists(List<T> a, List<T> b)
	{
		return ListUtil.equals(a, b);
	}

	public static <T> int sizeOf(List<T> l)
	{
		return size(l);
	}
}
