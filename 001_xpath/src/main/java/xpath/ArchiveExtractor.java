package xpath;

import java.io.File;
import java.io.IOException;

public class ArchiveExtractor {
    /**
     * Extracts the file entries of an archive into a target directory.
     *
     * @param fileResultSet archive to extract
     * @param extractRoot target extraction directory
     * @param keepRoot whether to keep the top-level path component of each entry
     * @param force whether to delete existing files before extracting them again
     * @param protect whether to mark extracted files read-only
     * @param extractProgressObserver optional extraction-progress listener
     * @return number of files written
     */
    public static long extract(final ResultNode fileResultSet, final File extractRoot, final boolean keepRoot, final boolean force, final boolean protect, final Accumulator extractProgressObserver) {
        return extractWithOptions(fileResultSet, extractRoot, keepRoot, force, protect, extractProgressObserver, false);
    }

    /**
     * Extracts the file entries of an archive into a target directory.
     *
     * @param fileResultSet archive to extract
     * @param extractRoot target extraction directory
     * @param keepRoot whether to keep the top-level path component of each entry
     * @param force whether to delete existing files before extracting them again
     * @param protect whether to mark extracted files read-only
     * @param extractProgressObserver optional extraction-progress listener
     * @param forceWritable whether parent directories and extracted files are made writable
     * @return number of files written
     */
    public static long extractWithOptions(final ResultNode fileResultSet, final File extractRoot, final boolean keepRoot, final boolean force, final boolean protect, final Accumulator extractProgressObserver, final boolean forceWritable) {
        return extractFull(fileResultSet, extractRoot, keepRoot, false, force, protect, extractProgressObserver, forceWritable);
    }

    /**
     * Extracts the entries of an archive into a target directory.
     * <p>
     * Existing files are deleted and written again when {@code force} is set;
     * otherwise their entry content is read and discarded. Only written files
     * are counted.
     * </p>
     *
     * @param fileResultSet the archive to extract
     * @param extractRoot the root directory for extraction
     * @param keepRoot if {@code false}, strips the top-level path component of each entry
     * @param extractDirectories if {@code true}, create directory entries
     * @param force if {@code true}, delete existing files before extracting
     * @param protect if {@code true}, make files read-only
     * @param extractProgressObserver optional extraction-progress listener, notified
     *                                after each file entry
     * @param forceWritable if {@code true}, make parent directories writable up to the
     *                      extraction root, and make files writable when protect is not set
     * @return number of files written
     */
    public static long extractFull(
            final ResultNode fileResultSet,
            final File extractRoot,
            final boolean keepRoot,
            final boolean extractDirectories,
            final boolean force,
            final boolean protect,
            final Accumulator extractProgressObserver,
            final boolean forceWritable) {
        try {
            if (fileResultSet == null) {
                throw new Exception("No archive has been supplied to archive extraction");
            }
            long extractedCount = 0;
            for (ArchiveEntry child = fileResultSet.next(); child != null; child = fileResultSet.next()) {
                if (child.isDirectory()) {
                    if (extractDirectories) {
                        String childName = child.getName();
                        if (!keepRoot) {
                            final int index = childName.indexOf('/');
                            if (index != -1) {
                                childName = childName.substring(index + 1);
                            }
                        }
                        final File directory = resolveEntry(extractRoot, childName);
                        FileUtils.mkdir(directory);
                    }
                    continue;
                }
                String childName = child.getName();
                if (!keepRoot) {
                    final int index = childName.indexOf('/');
                    if (index != -1) {
                        childName = childName.substring(index + 1);
                    }
                }
                final File destination = resolveEntry(extractRoot, childName);
                final File parent = destination.getParentFile();
                if (parent != null) {
                    FileUtils.mkdirs(parent);
                    if (forceWritable) {
                        FileUtils.makeWritableUpTo(extractRoot, parent, false);
                    }
                }
                boolean runExtraction = true;
                if (FileUtils.exists(destination)) {
                    if (force) {
                        FileUtils.deleteQuietly(destination);
                    } else {
                        runExtraction = false;
                    }
                }
                Document extractionStream = child.getDocument();
                if (extractProgressObserver != null) {
                    extractionStream = new ProgressInputStream(new ForwardingSink(extractProgressObserver), extractionStream, true);
                }
                if (runExtraction) {
                    StreamCopier.copyToFile(extractionStream, destination);
                    ++extractedCount;
                } else {
                    StreamCopier.copy(extractionStream, new NullCountingOutputStream());
                }
                if (protect) {
                    destination.setReadOnly();
                } else if (forceWritable) {
                    FileUtils.makeWritable(destination, false);
                }
                if (extractProgressObserver != null) {
                    extractProgressObserver.complete();
                }
            }
            return extractedCount;
        } catch (final Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Resolves an entry name against the extraction root, requiring the result to stay inside it.
     */
    private static File resolveEntry(final File extractRoot, final String childName) throws IOException {
        final File destination = new File(extractRoot, childName);
        final String rootPath = new File(extractRoot, "").getCanonicalPath();
        final String destinationPath = destination.getCanonicalPath();
        final String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        if (!destinationPath.equals(rootPath) && !destinationPath.startsWith(rootPrefix)) {
            throw new IOException("Archive entry is outside of the extraction directory: " + childName);
        }
        return destination;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
