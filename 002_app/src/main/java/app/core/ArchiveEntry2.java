package app.core;

/**
 * An entry read from an archive (a zip entry, a DIME record): its name and
 * its data. Readers name the parts isDirectory/getParent or isFolder/getData.
 */
public interface ArchiveEntry2 {

	public String getName();

	default boolean isDirectory() {
		return false;
	}

	default boolean isFolder() {
		return isDirectory();
	}

	/** The entry's data, read from the archive's stream. */
	default ArchiveDirectory getParent() {
		return null;
	}

	default ArchiveDirectory getData() {
		return getParent();
	}

	/** True for the last entry of the archive, where the reader can tell. */
	default boolean getLast() {
		return false;
	}
}
