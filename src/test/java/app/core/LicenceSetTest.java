package app.core;

import static org.junit.jupiter.api.Assertions.*;

import arc.xml.XmlDoc;

import org.junit.jupiter.api.Test;

/**
 * The licences that the download services read from their request.
 */
class LicenceSetTest {

	@Test
	void readsTheLicencesAndWhetherFilesAreExported() throws Throwable {
		LicenceSet set = LicenceSet.parse(new XmlDoc().parse(
				"<licences><export-files>false</export-files><licence><id>7</id></licence><licence><id>9</id></licence></licences>"));
		assertTrue(set.hasLicences());
		assertFalse(set.getExportFiles());
		assertEquals("9", set.getLicences().get(1).getLicenceId());

		assertNull(LicenceSet.parse(new XmlDoc().parse("<licences><export-files>false</export-files></licences>")));
		assertNull(LicenceSet.parse(null));
	}
}
