package arc.mf.client.mime.type;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * MIME types from file names (003).
 */
class MimeTypeRegistryTest {

	@Test
	void typesFromExtensionsAndDeclarations() {
		// The factories initialise the registry themselves.
		assertEquals("application/zip", MimeTypeRegistry.factoryForExtension("ZEAR").type());
		assertEquals("application/arc-archive", MimeTypeRegistry.typeForFileName("backup.2024.aear"));
		assertNull(MimeTypeRegistry.typeForFileName("README"));
		assertNull(MimeTypeRegistry.typeForFileName("notes.txt"));
		MimeTypeRegistry.declare(new String[] { "yml", "yaml" }, "application/yaml", "YAML");
		assertEquals("application/yaml", MimeTypeRegistry.typeForFileName("pom.yaml"));
		assertTrue(MimeTypeRegistry.supportedMimeTypes().contains("application/yaml"));
	}
}
