package arc.mf.client.util;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gwt.core.server.ServerGwtBridge;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Dates as the client library reads and writes them, with GWT's DateTimeFormat running on the JVM through
 * GWT's server-side bridge. (Durations format with GWT's NumberFormat, which runs only in a browser.)
 */
class DateTimeTest {

	@BeforeAll
	static void bridge() {
		ServerGwtBridge.getInstance();
	}

	@SuppressWarnings("deprecation")
	static Date local(int year, int month, int day, int h, int m, int s) {
		return new Date(year - 1900, month - 1, day, h, m, s);
	}

	@Test
	void serverDatesInEachFormAndBack() throws Throwable {
		Date d = local(2024, 3, 5, 13, 4, 5);
		assertEquals(d, DateTime.parseServerDate("05-Mar-2024 13:04:05"));
		assertEquals(new Date(d.getTime() + 250), DateTime.parseServerDate("05-Mar-2024 13:04:05.250"));
		assertEquals(local(2024, 3, 5, 13, 4, 0), DateTime.parseServerDate("05-Mar-2024 13:04"));
		assertEquals(local(2024, 3, 5, 0, 0, 0), DateTime.parseServerDate("05-Mar-2024"));
		assertEquals("05-Mar-2024 13:04:05", DateTime.dateTimeAsServerString(d));
		assertEquals("05-Mar-2024 13:04", DateTime.dateTimeAsServerString(d, false));
		assertEquals("05-Mar-2024", DateTime.dateAsServerString(d));

		Exception e = assertThrows(Exception.class, () -> DateTime.parseServerDate("5 March"));
		assertEquals("Unparseable date: '5 March'", e.getMessage());
	}

	@Test
	void clientDatesTryTheOtherFormatsAndTwoDigitYears() throws Throwable {
		assertEquals(local(2024, 3, 5, 13, 4, 5), DateTime.parseClientDateTime("05/03/24 13:04:05"));
		assertEquals(local(2024, 3, 5, 0, 0, 0), DateTime.parseClientDate("05/03/24"));
		assertEquals(local(1999, 3, 5, 0, 0, 0), DateTime.parseClientDate("05-Mar-99", true));
		assertThrows(IllegalArgumentException.class, () -> DateTime.parseClientDateTime("yesterday"));
	}
}
