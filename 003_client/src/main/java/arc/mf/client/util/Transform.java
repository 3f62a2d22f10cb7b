package arc.mf.client.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a {@link Transformer} to collections.
 */
public class Transform {

	/**
	 * Returns the list of transformed values, in order (null for a null list).
	 */
	public static <A, B> List<B> transform(List<A> as, Transformer<A, B> t) {
		if (as == null) {
			return null;
		}
		List<B> bs = new ArrayList<B>(as.size());
		for (A a : as) {
			bs.add(t.transform(a));
		}
		return bs;
	}

}
