package arc.mf.client.file;

import java.util.List;

/**
 * A file or directory on the user's machine, as the browser (a picked or dropped file) or the
 * desktop agent sees it.
 */
public interface LocalFile {

	/**
	 * Selects the files that {@link LocalFile#files} returns.
	 */
	interface Filter {

		boolean accept(LocalFile f);

	}

	/**
	 * Receives (asynchronously) the files of a directory.
	 */
	interface FileHandler {

		/**
		 * @param start
		 *            the index of the first file returned.
		 * @param end
		 *            the index after the last one asked for.
		 * @param total
		 *            the number of files in the directory.
		 * @param files
		 *            the files, or null if there are none.
		 */
		void process(long start, long end, long total, List<LocalFile> files);

	}

	/**
	 * Returns true if this is an object of the browser (not of the agent).
	 */
	boolean isBrowserObject();

	String path();

	String name();

	boolean isDirectory();

	default boolean isFile() {
		return !isDirectory();
	}

	default String description() {
		return null;
	}

	/**
	 * The length in bytes.
	 */
	long length();

	/**
	 * The time of last modification, in milliseconds since the epoch (0 if not known).
	 */
	long lastModified();

	default boolean canWrite() {
		return false;
	}

	default String iconURL(int size) {
		return null;
	}

	/**
	 * Lists the files of this directory, from index start up to end (end &lt; 0: to the last one), that the
	 * filter (null: all) accepts.
	 */
	void files(Filter f, long start, long end, FileHandler fh);

	/**
	 * Tells the file that its content has been used and it can release what it holds.
	 */
	default void consumed() {
		// Nothing to do.
	}

}
