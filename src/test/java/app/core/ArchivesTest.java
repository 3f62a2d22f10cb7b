package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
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
}
