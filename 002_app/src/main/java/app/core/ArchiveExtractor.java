package app.core;

import java.io.File;
import java.io.IOException;

/**
 * Class to implement archive extraction into a folder.
 */
public class ArchiveExtractor {
	
	/**
	 * Extract all entries from an archive into a folder.
	 * 
	 * @param archive The archive.
	 * @param folder The folder to extract the archive into.
	 * @param includeRootFolder If true, extract the contents of the top-level of the archive into a sub-folder of
	 *        the top folder, that is named after the top-level folder in the archive.
	 * @param overwrite If true, replace files that already exist.
	 * @param readOnly If true, then set all files read-only after extraction.
	 * @param reportSource A report source that is to be updated with progress information for the extraction.
	 * @param makeAccessible If true, make all files and folders accessible.
	 * 
	 * @return The number of files extracted. Folders in the archive are not included in this count, however folders in
	 *         the archive are created regardless of their existence in the archive, for example if items only exist
	 *         within them, so their number is not representative of folders in the archive.
	 * 
	 * @throws Exception The extraction could not be completed.
	 */
	public static long extract(
		Source archive,
		File folder,
		boolean includeRootFolder,
		boolean overwrite,
		boolean readOnly,
		ReportSource reportSource,
		boolean makeAccessible
	) {
		return extract(archive,folder,includeRootFolder,false,overwrite,readOnly,reportSource,makeAccessible);
	}
	
	/**
	 * Extract all entries from an archive into a folder.
	 * 
	 * @param archive The archive.
	 * @param folder The folder to extract the archive into.
	 * @param includeRootFolder If true, extract the contents of the top-level of the archive into a sub-folder of
	 *        the top folder, that is named after the top-level folder in the archive.
	 * @param overwrite If true, replace files that already exist.
	 * @param readOnly If true, then set all files read-only after extraction.
	 * @param reportSource A report source that is to be updated with progress information for the extraction.
	 * 
	 * @return The number of files extracted. Folders in the archive are not included in this count, however folders in
	 *         the archive are created regardless of their existence in the archive, for example if items only exist
	 *         within them, so their number is not representative of folders in the archive.
	 * 
	 * @throws Exception The extraction could not be completed.
	 */
	public static long extract(
		Source archive,
		File folder,
		boolean includeRootFolder,
		boolean overwrite,
		boolean readOnly,
		ReportSource reportSource
	) {
		// Do not alter accessibility by default
		return extract(archive,folder,includeRootFolder,overwrite,readOnly,reportSource,false);
	}

	/**
	 * Extract all entries from an archive into a folder.
	 * 
	 * @param archive The archive.
	 * @param folder The folder to extract the archive into.
	 * @param includeRootFolder If true, extract the contents of the top-level of the archive into a sub-folder of
	 *        the top folder, that is named after the top-level folder in the archive.
	 * @param createFolders If true, create the folder entries of the archive.
	 * @param overwrite If true, replace files that already exist.
	 * @param readOnly If true, then set all files read-only after extraction.
	 * @param reportSource A report source that is to be updated with progress information for the extraction.
	 * @param makeAccessible If true, make all files and folders accessible.
	 * 
	 * @return The number of files extracted. Folders in the archive are not included in this count, however folders in
	 *         the archive are created regardless of their existence in the archive, for example if items only exist
	 *         within them, so their number is not representative of folders in the archive.
	 * 
	 * @throws Exception The extraction could not be completed.
	 */
	public static long extract(
		Source archive,
		File folder,
		boolean includeRootFolder,
		boolean createFolders, 
		boolean overwrite,
		boolean readOnly,
		ReportSource reportSource,
		boolean makeAccessible
	) {
		try {

			// Check for a valid input
			if (archive == null) {
				throw new Exception("No archive has been supplied to archive extraction");
			}

			// Loop through each entry
			long fileCount = 0L;
			for (ArchiveEntry2 entry = archive.next(); entry != null; entry = archive.next()) {
				
				// Check for folder
				if (entry.isFolder()) {

					// Check if we should create folder or not
					if (createFolders) {
						// Extract name
						String name = entry.getName();
						
						// Strip root folder, if requested
						if (!includeRootFolder) {
							int i = name.indexOf('/');
							if (i != -1) {
								name = name.substring(i + 1);
							}
						}
						
						// Create folder
						FileUtils.makeDir(resolveEntry(folder,name));
					}
				} else {

					// Extract name
					String name = entry.getName();
					
					// Strip root folder, if requested
					if (!includeRootFolder) {
						int i = name.indexOf('/');
						if (i != -1) {
							name = name.substring(i + 1);
						}
					}
					
					// Create file
	 				File file = resolveEntry(folder,name);

	 				// Create the parent folder of the file, if necessary
					File parent = file.getParentFile();
					if (parent != null) {
						FileUtils.makeDirs(parent);
						if (makeAccessible) {
							FileUtils.makeAccessibleUpTo(folder,parent,false);
						}
					}
	 				
	 				boolean writeOut = true;
					if (FileUtils.exists(file)) {
						if (overwrite) {
							FileUtils.deleteQuietly(file);
						} else {
							writeOut = false;
						}
					}
					
					// Obtain the data stream of the entry 
					ArchiveDirectory entryData = entry.getData();
					
					// If we have a report source then wrap the entry data with a progress reporting stream
					if (reportSource != null) {
						// Wrap the entry data with a progress tracked stream
						entryData = new ProgressInputStream(new DelegatingSink(reportSource), entryData, true);
					}
					
					// Write out, or consume the data when the existing file is kept
					if (writeOut) {
						IoUtils.writeToFile(entryData,file);
						fileCount++;
					} else {
						IoUtils.copySeekable(entryData,new ByteCountingSink());
					}
					
					// Alter accessibility
					if (readOnly) {
						file.setReadOnly();
					} else if (makeAccessible) {
						FileUtils.makeAccessible(file,false);
					}

					// Update the reported progress
					if (reportSource != null) {
						reportSource.updateProgress();
					}
				}
			}
			
			return fileCount;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	// Resolve an entry name against the extraction folder, requiring it to stay within that folder
	private static File resolveEntry(File folder, String name) throws IOException {
		File file = new File(folder,name);
		File base = (folder == null) ? new File(".").getCanonicalFile() : folder.getCanonicalFile();
		if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new IOException("Archive entry lies outside of the extraction folder: " + name);
		}
		return file;
	}
	
	// Rethrow any exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
