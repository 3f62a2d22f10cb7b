package arc.mf.client.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Browser and version from user agent strings.
 */
class UserAgentTest {

	@Test
	void browsersAndVersions() {
		UserAgent ff = UserAgent.parse("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:94.0) Gecko/20100101 Firefox/94.0");
		assertEquals(UserAgent.Browser.FIREFOX, ff.browser());
		assertEquals("94.0", ff.version().toString());
		UserAgent chrome = UserAgent.parse(
				"Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.109 Safari/537.36");
		assertEquals(UserAgent.Browser.CHROME, chrome.browser());
		assertTrue(chrome.version().is(120, 0));
		assertTrue(chrome.version().greaterThan(119, 9) && chrome.version().lessThan(120, 1));
		assertTrue(chrome.version().greaterThanOrEqual(120, 0, 6099, 109) && !chrome.version().greaterThan(120, 0, 6099, 109));
		UserAgent safari = UserAgent.parse(
				"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15");
		assertEquals(UserAgent.Browser.SAFARI, safari.browser());
		assertEquals("17.1", safari.version().toString());
		UserAgent ie = UserAgent.parse("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		assertEquals(UserAgent.Browser.IE, ie.browser());
		assertTrue(ie.version().lessThan(9));
		assertEquals(UserAgent.Browser.UNKNOWN, UserAgent.parse("curl/8.5.0").browser());
		assertFalse(new UserAgent.Version("1.2b").is(1));
	}
}
