package arc.mf.client.file;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Data URL files and the statistics of a set of local files (visited depth first).
 */
class BrowserDataUrlFileTest {

	static final String URL = "data:text/plain;base64,aGVsbG8gd29ybGQ=";

	@Test
	void parsesDataUrls() {
		BrowserDataUrlFile f = new BrowserDataUrlFile("hello.txt", URL);
		assertEquals("text/plain", f.type());
		assertEquals("aGVsbG8gd29ybGQ=", f.data());
		assertEquals("text/plain", BrowserDataUrlFile.typeOf(URL));
		assertNull(BrowserDataUrlFile.typeOf("no comma"));
		assertThrows(AssertionError.class, () -> new BrowserDataUrlFile("x", "text/plain,abc"));
		assertThrows(AssertionError.class, () -> new BrowserDataUrlFile("x", "data:text/plain"));
	}

	/** A directory holding the given files. */
	static LocalFile dir(String path, LocalFile... files) {
		return new BrowserDataUrlFile(path, "data:,") {
			@Override
			public boolean isDirectory() {
				return true;
			}

			@Override
			public boolean isFile() {
				return false;
			}

			@Override
			public void files(Filter f, long start, long end, FileHandler fh) {
				fh.process(start, end, files.length, List.of(files));
			}
		};
	}

	@Test
	void countsDirectoriesFilesAndBytes() {
		LocalFile a = new BrowserDataUrlFile("a", "data:,12345");
		LocalFile b = new BrowserDataUrlFile("b", "data:,123");
		List<LocalFile> files = List.of(dir("d", a, dir("d/e", b)), new BrowserDataUrlFile("c", "data:,1"));
		long[] got = new long[3];
		BrowserFileStatisticsTask.create(files).execute(new BrowserFileStatisticsTask.StatisticsHandler() {
			public boolean statistics(long nbDirs, long nbFiles, long totalSize) {
				return true;
			}

			public void aborted() {
				fail("not aborted");
			}

			public void completed(long nbDirs, long nbFiles, long totalSize) {
				got[0] = nbDirs;
				got[1] = nbFiles;
				got[2] = totalSize;
			}
		});
		assertArrayEquals(new long[] { 2, 3, 9 }, got);

		boolean[] aborted = new boolean[1];
		BrowserFileStatisticsTask.create(files).execute(new BrowserFileStatisticsTask.StatisticsHandler() {
			public boolean statistics(long nbDirs, long nbFiles, long totalSize) {
				return nbFiles < 1;
			}

			public void aborted() {
				aborted[0] = true;
			}

			public void completed(long nbDirs, long nbFiles, long totalSize) {
				fail("stopped after the first file");
			}
		});
		assertTrue(aborted[0]);
	}
}
