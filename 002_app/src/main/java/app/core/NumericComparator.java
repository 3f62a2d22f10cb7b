/*
 * Compares two Number objects by value across mixed boxed types. It returns Integer.MIN_VALUE when
 * either value is not a Number, so callers such as EqualsFunction can try another strategy.
 * compare picks the first type present in the order BigDecimal, Double, Float, Long, Integer and
 * converts the other operand to that type.
 */
package app.core;

import java.math.BigDecimal;

public class NumericComparator
{
	public static int compare(Object lftaObj, Object rhtaObj)
	{
		if (!(lftaObj instanceof Number)) return Integer.MIN_VALUE;
		if (!(rhtaObj instanceof Number)) return Integer.MIN_VALUE;

		Number lfta = (Number) lftaObj;

		Number rhta = (Number) rhtaObj;

		if ((lftaObj instanceof BigDecimal)) return compareBigDecimal((BigDecimal) lftaObj, rhta);
		// When only the right side has the leading type, the pair is compared reversed and signum
		// turns the result back. For example, compare(1, 2.0) runs compareDouble(2.0, 1), which
		// gives 1, and that becomes -1.
		if ((rhtaObj instanceof BigDecimal)) return signum(compareBigDecimal((BigDecimal) rhtaObj, lfta));

		if ((lftaObj instanceof Double)) return compareDouble((Double) lftaObj, rhta);
		if ((rhtaObj instanceof Double)) return signum(compareDouble((Double) rhtaObj, lfta));

		if ((lftaObj instanceof Float)) return compareFloat((Float) lftaObj, rhta);
		if ((rhtaObj instanceof Float)) return signum(compareFloat((Float) rhtaObj, lfta));

		if ((lftaObj instanceof Long)) return compareLong((Long) lftaObj, rhta);
		if ((rhtaObj instanceof Long)) return signum(compareLong((Long) rhtaObj, lfta));

		if ((lftaObj instanceof Integer)) return compareInteger((Integer) lftaObj, rhta);
		if ((rhtaObj instanceof Integer)) return signum(compareInteger((Integer) rhtaObj, lfta));

		// Reached only when neither side is one of the five listed types, for example Short
		// against Byte.
		return Double.compare(lfta.doubleValue(), rhta.doubleValue());
	}

	/**
	 * Reverses a comparison result to -1, 0 or 1, and passes MIN_VALUE through so the "cannot
	 * compare" signal survives the swap.
	 */
	private static int signum(int i)
	{
		if (i == Integer.MIN_VALUE) return i;
		if (i == 0) return 0;
		return i > 0 ? -1 : 1;
	}

	private static int compareBigDecimal(BigDecimal lfta, Number rhta)
	{
		if ((rhta instanceof BigDecimal)) return lfta.compareTo((BigDecimal) rhta);
		if ((rhta instanceof Integer)) return lfta.compareTo(new BigDecimal(((Integer) rhta).intValue()));
		if ((rhta instanceof Long)) return lfta.compareTo(new BigDecimal(((Long) rhta).longValue()));
		// new BigDecimal(float) keeps the exact binary value, so 0.1f does not equal BigDecimal
		// 0.1.
		if ((rhta instanceof Float)) return lfta.compareTo(new BigDecimal(((Float) rhta).floatValue()));
		if ((rhta instanceof Double)) return lfta.compareTo(new BigDecimal(((Double) rhta).doubleValue()));
		// Other Number types, such as Short, give the MIN_VALUE signal against a BigDecimal.
		return Integer.MIN_VALUE;
	}

	private static int compareDouble(Double lfta, Number rhta)
	{
		if ((rhta instanceof Double)) return lfta.compareTo((Double) rhta);
		return lfta.compareTo(Double.valueOf(rhta.doubleValue()));
	}

	private static int compareFloat(Float lfta, Number rhta)
	{
		if ((rhta instanceof Float)) return lfta.compareTo((Float) rhta);
		// Converting to float can round: Float 16777216 equals Long 16777217, because that long
		// becomes 16777216f.
		return lfta.compareTo(Float.valueOf(rhta.floatValue()));
	}

	private static int compareLong(Long lfta, Number rhta)
	{
		if ((rhta instanceof Long)) return lfta.compareTo((Long) rhta);
		return lfta.compareTo(Long.valueOf(rhta.longValue()));
	}

	private static int compareInteger(Integer lfta, Number rhta)
	{
		if ((rhta instanceof Integer)) return lfta.compareTo((Integer) rhta);
		return lfta.compareTo(Integer.valueOf(rhta.intValue()));
	}
}
