package arc.mf.client.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Four-valued logic of the client library (003).
 */
class FuzzyTest {

	@Test
	void parsesNegatesAndCompares() {
		assertEquals(Fuzzy.MAYBE, Fuzzy.fuzzy("maybe"));
		assertThrows(AssertionError.class, () -> Fuzzy.fuzzy("perhaps"));
		assertEquals(Fuzzy.NO, Fuzzy.YES.negative());
		assertEquals(Fuzzy.UNKNOWN, Fuzzy.UNKNOWN.negative());
		assertTrue(Fuzzy.MAYBE.maybeOrYes() && Fuzzy.MAYBE.maybeOrNo() && !Fuzzy.NO.maybeOrYes());
		assertTrue(Fuzzy.YES.explicitAndDifferent(Fuzzy.NO));
		assertFalse(Fuzzy.YES.explicitAndDifferent(Fuzzy.UNKNOWN));
	}
}
