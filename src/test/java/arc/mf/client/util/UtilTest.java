package arc.mf.client.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The small helpers of the client library (003).
 */
class UtilTest {

	@Test
	void listsAndCollectionsAreNullSafe() {
		assertTrue(ListUtil.equals(Arrays.asList("a", null), ListUtil.list("a", null)));
		assertFalse(ListUtil.equals(Arrays.asList("a"), null));
		List<String> l = new ArrayList<>(List.of("a", "b", "c"));
		ListUtil.move(l, 0, 3);
		assertEquals(List.of("b", "c", "a"), l);
		ListUtil.move(l, 1, 1);
		assertEquals(List.of("b", "c", "a"), l);
		assertEquals(List.of("x"), ListUtil.addTo(null, "x"));
		assertNull(ListUtil.removeNulls(new ArrayList<>(Arrays.asList((String) null))));
		assertTrue(CollectionUtil.equals(List.of(1, 2), List.of(2, 1)));
		assertEquals("1; 2", CollectionUtil.toString(List.of(1, 2), "; "));
		assertFalse(CollectionUtil.contains(null, 1));
		assertTrue(BooleanUtil.isNotSet(null) && !BooleanUtil.isSet(null));
	}

	@Test
	void textHelpers() {
		assertEquals("Future", ClassUtil.stripPackage("arc.mf.client.future.Future"));
		assertEquals(-33.8688197123, GeoUtil.roundLatLongToScale(-33.86881971234567));
		StringLineReader r = new StringLineReader("one\r\ntwo\n\nthree");
		assertEquals("one", r.readLine());
		assertEquals("two", r.readLine());
		assertEquals("", r.readLine());
		assertEquals("three", r.readLine());
		assertNull(r.readLine());
		String trace = ThrowableUtil.stackTrack(new Exception());
		assertTrue(trace.startsWith("at arc.mf.client.util.UtilTest.textHelpers(UtilTest.java:"), trace);
		assertTrue(trace.contains(")<br/>at "));
		assertThrows(RuntimeException.class, () -> ThrowableUtil.rethrowAsUnchecked(new Exception()));
	}
}
