package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class ArchivesTest {

	@Test
	void writesFilesAndDirectoriesAsZipEntries() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ArchiveWriter w = Archives.createWriter(bytes, 6, false);
		w.writeEntry(null, "a/b.txt", 5);
		try (OutputStream out = w.openStream()) {
			out.write("hello".getBytes("UTF-8"));
		}
		w.close();
		w.writeDirectory("a/empty");
		w.finish();

		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			ZipEntry e = in.getNextEntry();
			assertEquals("a/b.txt", e.getName());
			assertEquals("hello", new String(in.readAllBytes(), "UTF-8"));
			assertEquals("a/empty/", in.getNextEntry().getName());
			assertEquals(null, in.getNextEntry());
		}
	}

	@Test
	void streamsEndWhereTheirDataEnds() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ChunkedOutputStream chunked = new ChunkedOutputStream(bytes);
		chunked.write(new byte[0], 0, 0);
		chunked.write("ab".getBytes("UTF-8"), 0, 2);
		chunked.close();
		assertEquals("2\r\nab\r\n0\r\n\r\n", bytes.toString("UTF-8"));

		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(EOFException.class, () -> ReadUtils.skipFully(new ByteArrayInputStream(new byte[3]), 5)));
	}
}
