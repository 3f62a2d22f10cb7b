package arc.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class UtilsTest
{
	@Test
	void runsAProcessPipingItsOutputAndReturnsItsExitCode() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes, true, "UTF-8");
		Process p = new ProcessBuilder("sh", "-c", "echo out; echo err 1>&2; exit 100").start();
		assertEquals(100, Exec.waitAndPipeOutput(p, out));
		String s = bytes.toString("UTF-8");
		assertTrue(s.contains("out\n") && s.contains("err\n"), s);
	}

	@Test
	void theCurrentTaskCountsItsWorkAndStopsWhenAborted()
	{
		Task t = Task.beginTask(null, -1L, Collections.emptyList());
		try
		{
			Task.setCurrentWork(2);
			Task.recordCurrentCount(1);
			Task.recordCurrent("bytes", 512);
			Task.checkCurrentAbort();
			assertEquals(3, t.workDone());
			assertEquals(512L, t.counter("bytes"));
			t.abort();
			assertThrows(Task.ExAborted.class, Task::abortCurrentTask);
		}
		finally
		{
			Task.endTask();
		}
		assertEquals(null, Task.current());
	}

	@Test
	void datesParseInTheProgramsFormsOnly() throws Exception
	{
		java.util.TimeZone utc = java.util.TimeZone.getTimeZone("UTC");
		assertEquals(0L, DateTime.parseDate("01-Jan-1970 00:00:00", utc).getTime());
		assertEquals(86400000L, DateTime.parseDateInZone("1970-01-02", utc).getTime());
		assertThrows(java.text.ParseException.class, () -> DateTime.parseDate("31-Feb-2020"));
		assertThrows(java.text.ParseException.class, () -> DateTime.parseDate("yesterday-ish"));
	}
}
