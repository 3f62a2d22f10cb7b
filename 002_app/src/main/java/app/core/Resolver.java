/*
 * Contract for resolving a Source from an archive directory, MIME type and index.
 */
package app.core;

import java.io.IOException;

public interface Resolver {

	String[] getVariableNames();

	String[] getAttributeNames();

	boolean isEnabled();

	Source resolve(ArchiveDirectory archiveDir, MimeType type, int idx) throws IOException;

}
