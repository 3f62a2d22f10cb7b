package arc.mf.client.dti;

import static org.junit.jupiter.api.Assertions.*;

import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.file.LocalFile;
import arc.xml.XmlDoc;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The agent's file lists (file.list replies, dropped files) as local files of the page.
 */
class LocalFileSystemTest {

	@Test
	void readsFilesAndDirectoriesUnderTheFilesElement() throws Throwable {
		List<LocalFile> fs = LocalFileSystem.files(new XmlDoc().parse("<result><task id=\"1\"><files>"
				+ "<directory><name>docs</name><path>/home/u/docs</path><can-write>true</can-write></directory>"
				+ "<file><name>a.txt</name><path>/home/u/a.txt</path><size>42</size><mtime>1700000000000</mtime></file>"
				+ "</files></task></result>"));
		assertEquals(2, fs.size());
		assertInstanceOf(DTIDirectory.class, fs.get(0));
		assertEquals("/home/u/docs", fs.get(0).path());
		assertInstanceOf(DTIFile.class, fs.get(1));
		assertEquals(42, fs.get(1).length());
		assertEquals(1700000000000L, fs.get(1).lastModified());
		assertTrue(DTI.areDTIFiles(fs));
		assertTrue(LocalFileSystem.files(new XmlDoc().parse("<result/>")).isEmpty());
	}
}
