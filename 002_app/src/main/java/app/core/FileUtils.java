/*
 * Static helpers for deleting, moving, naming, creating and setting permissions on files. Deletion
 * goes depth first: deleteChildrenNotifying lists a directory and hands each child to
 * deleteEntryNotifying, which empties children that are not symbolic links and then removes them.
 * Every removal ends in deleteEntry, which uses File.delete or Files.delete. Moves go through
 * moveWithOption, which wraps failures in IOExceptions saying whether the source and destination
 * still exist. The private logDeletes and logMoves flags add console lines with a stack trace;
 * both start false and nothing in this class assigns them.
 */
package app.core;

import xpath.StackTraces;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.spi.FileSystemProvider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* File operations */
public class FileUtils {
    /**
     * Deletes the contents of the directory, then the directory itself.
     * Returns true if the directory itself was deleted.
     */
    public static boolean deleteRecursively(File directory) throws IOException {
        // No listener is passed, so no lengths are read and no callbacks are made.
        return deleteRecursivelyNotifying(directory,
                                          null);
    }

    public static boolean deleteRecursivelyNotifying(File directory,
                                                     FileVisitListener listener)
                                             throws IOException {
        if (!(deleteChildren(directory, listener))) {
            return false;
        }

        // The directory is now empty so this should succeed.
        long length = listener == null ?
                -1L : directory.length();

        // The result depends only on removing the directory itself: a child that could not be
        // removed keeps it non-empty, this delete then gives false, and onFailed is called.
        boolean deleted = deleteQuietly(directory);
        if (deleted) {
            if (listener != null) {
                listener.onDeleted(directory, length);
            }
        } else {
            if (listener != null) {
                listener.onFailed(directory);
            }
        }
        return deleted;
    }

    /**
     * Uses File.delete rather than NIO, so a missing entry gives false instead of an exception.
     */
    public static boolean deleteTree(File directory)
                              throws IOException {
        return deleteRecursively(directory,
                                 false);
    }

    /**
     * Empties the directory without a listener, then removes it. The return value comes only from
     * the last delete, so false may mean that a child survived and the directory was not empty.
     */
    public static boolean deleteRecursively(File directory, boolean useNio)
                                     throws IOException {
        deleteChildrenNotifying(directory,
                                useNio,
                                null);
        return deleteEntry(directory,
                           useNio);
    }

    /**
     * Always uses File.delete; as written, the result is true unless an exception escapes.
     */
    public static boolean deleteChildren(File directory,
                                  FileVisitListener listener)
                          throws IOException {
        return deleteChildrenNotifying(directory,
                                       false,
                                       listener);
    }

    public static boolean deleteChildrenNotifying(File directory,
                                                  boolean useNio,
                                                  FileVisitListener listener)
                                          throws IOException {
        // listFiles gives null for a regular file or a directory that cannot be read; that counts
        // as zero children, so a plain file passed here is left in place and true is returned.
        File[] files = directory.listFiles();
        int c = files == null ?
                0 : files.length;
        // Iterate over all children, deleting anything that we can.
        for (int i = 0; i < c; ++i) {
            // With useNio, any IOException from Files.delete other than NoSuchFileException is not
            // caught here and stops the loop, so later children stay in place.
            File child = files[i];
            // Best effort, failures are ignored and the other children are still deleted
            deleteEntryNotifying(child,
                                 useNio,
                                 listener);
        }
        return true;
    }

    private static boolean deleteEntryNotifying(File child,
                                                boolean useNio,
                                                FileVisitListener listener)
                                        throws IOException {
        // A symbolic link is deleted as a link without being entered, so the contents of its
        // target are not touched. For any other entry the children go first, which does nothing
        // for a plain file because listFiles gives null.
        if (!Files.isSymbolicLink(child.toPath())
                && !deleteChildrenNotifying(child,
                                            useNio,
                                            listener)) {
            return false;
        } else {
            // Read before removal, because File.length returns 0 for an entry that no longer
            // exists; the value is -1 when no listener will receive it.
            long length = listener == null ?
                    -1L : child.length();

            boolean deleted = deleteEntry(child,
                                          useNio);
            if (deleted) {
                if (listener != null) {
                    listener.onDeleted(child,
                                       length);
                }
            } else {
                if (listener != null) {
                    listener.onFailed(child);
                }
            }
            return deleted;
        }
    }

    // Delete the given File if it is a regular file
    // or an empty directory.
    public static boolean delete(File file) {
        // Routed through deleteQuietly, so any failure, including a non-empty directory, gives
        // false instead of an exception.
        return deleteQuietly(file);
    }

    public static boolean deleteQuietly(File child) {
        // Catches every Throwable, including any failure while logging, and turns it into false.
        try {
            return deleteEntry(child,
                               false);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean deleteEntry(File child, boolean useNio)
                               throws IOException {
        // A null file counts as not deleted instead of throwing.
        if(child == null) {
            return false;
        }

        // While delete logging is on, File.delete is used whatever useNio says, and the path, the
        // result and the caller's stack trace go to standard output.
        if(logDeletes) {
            boolean deleted = child.delete();
            String stackTrace = StackTraces.currentStackString();
            System.out.println(DumpFormatter.formatLine(3,
                                                        "FILE-DELETE",
                                                        "Delete: " + child.getAbsolutePath() + " [deleted=" + deleted + "]: " + stackTrace,
                                                        true));
            return deleted;
        }

        if(useNio) {
            try {
                // Files.delete throws for a non-empty directory or a denied permission; only a
                // missing entry is turned into false.
                Files.delete(child.toPath());
                return true;
            } catch (NoSuchFileException nsfe) {
                return false;
            }
        } else {
            return child.delete();
        }
    }

    // Check if file or directory exists.

    public static boolean exists(File file) {
        // Files.exists follows symbolic links by default, so a broken link counts as absent.
        return Files.exists(file.toPath());
    }

    // Move a file.
    // Uses Files.move(Path, Path) as underlying implementation.

    public static boolean move(File from, File to) throws IOException {
        // An existing destination is overwritten.
        return moveWithOption(from,
                              to,
                              StandardCopyOption.REPLACE_EXISTING);

    }

    public static boolean moveWithOption(File from,
                                         File to,
                                         StandardCopyOption option)
                                  throws IOException {
        try {
            Path fromPath = from.toPath();
            Path toPath = to.toPath();
            // With a null option Files.move fails if the destination exists, and that failure
            // reaches the Throwable handler below.
            if(option == null) {
                Files.move(fromPath, toPath);
            } else {
                Files.move(fromPath, toPath, option);
            }

            // The log line records whether both paths use the same file-system provider, next to
            // the caller's stack trace.
            if(logMoves) {
                FileSystemProvider fromSystemProvider= fromPath.getFileSystem().provider();
                FileSystemProvider toSystemProvider = toPath.getFileSystem().provider();

                boolean sameProvider = fromSystemProvider == toSystemProvider;
                String stackTrace = StackTraces.currentStackString();

                System.out.println(DumpFormatter.formatLine(3,
                                                            "FILE-MOVE",
                                                            "Moved " + from.getAbsolutePath() + " to " + to.getAbsolutePath() + ": mode=MOVE, same provider=" + sameProvider + ":\n" + stackTrace,
                                                            true));
            }

            return true;
        } catch (NoSuchFileException nsfe) {
            // A NoSuchFileException can come from either side, so the source is checked first and
            // then the destination's parent, each with its own message. Any other cause rethrows
            // the original exception. The Throwable handler below does not wrap it, because an
            // exception thrown inside one catch clause is not handled by a sibling catch.
            if (!from.exists()) {
                // Source file does not exist.
                String message = "Move failed: cannot move " + from.getAbsolutePath() + " to " + to.getAbsolutePath() + " Source file " + from.getAbsolutePath() + " does not exist.";

                if(logMoves) {
                    String stackTrace = StackTraces.currentStackString();
                    if (from.getParentFile() == null) {
                        System.out.println(DumpFormatter.formatLine(3,
                                                                    "FILE-MOVE",
                                                                    message + ":\n" + stackTrace,
                                                                    true));
                    } else {
                        System.out.println(DumpFormatter.formatLine(3,
                                                                    "FILE-MOVE",
                                                                    message + ":\n" + stackTrace,
                                                                    true));
                    }
                }
                throw new IOException(message,
                                      nsfe);
            }

            File toFolder = to.getParentFile();
            // A destination with no parent in its path, such as a bare relative name, gets the
            // same message as a missing parent folder, with an empty parent path.
            if (toFolder == null || !toFolder.exists()) {

                String message = "Move failed: cannot move " + from.getAbsolutePath() + " to " + to.getAbsolutePath() + " Destination file " + to.getAbsolutePath() + ". Parent path " + (toFolder == null ? "" :  toFolder.getAbsolutePath()) + " not found. Source still exists.";
                if(logMoves) {
                    String stackTrace = StackTraces.currentStackString();
                    System.out.println(DumpFormatter.formatLine(3,
                                                                "FILE-MOVE",
                                                                message + ":\n" + stackTrace,
                                                                true));
                }
                throw new IOException(message,
                                      nsfe);
            }

            throw nsfe;
        } catch (Throwable t) {
            // Any other failure is wrapped with a message chosen by which files exist afterwards:
            // with a null option and an existing destination, both files are still present and the
            // first message is used.
            String message;
            if (exists(to)) {
                if (exists(from)) {
                    message = "Move file " + from.getAbsolutePath() + " to " + to.getAbsolutePath() + " indicated a failure. Both source and destination files exist.";
                } else {
                    message = "Move file " + from.getAbsolutePath() + " to " + to.getAbsolutePath() + " indicated a failure. The source file no longer exists, and the destination file does exist.";
                }
            } else {
                if (exists(from)) {
                    message = "Move file " + from.getAbsolutePath() + " to " + to.getAbsolutePath() + " indicated a failure. The destination does not exist.";
                } else {
                    message = "Move file " + from.getAbsolutePath() + " to " + to.getAbsolutePath() + " indicated a failure. Both the source and destination files do not exist.";
                }
            }
            if(logMoves) {
                System.out.println(DumpFormatter.formatLine(3,
                                                            "FILE-MOVE",
                                                            message + " Failure: " + StackTraceWriter.stackTraceOf(t),
                                                            true));
            }
            throw new IOException(message,
                                  t);
        }
    }

    // Return suffixes of file name,
    // where suffix separator is '.'.
    // For example, "1412.jar.bak" would
    // return ["jar.bak", "bak"].
    public static List dotSuffixes(String filePath) {
        // Only '/' counts as a separator, so on a path with backslashes the directory names stay
        // in the file name.
        if(filePath == null) {
            return null;
        }
        int pos = filePath.lastIndexOf('/');
        String fileName = null;
        String path = null;
        if(pos == -1) {
            fileName = filePath;
        } else {
            fileName = filePath.substring(pos + 1);
        }

        // Only one trailing dot is dropped: "dir/a.tar.gz." gives ["tar.gz", "gz"], while "a.b.."
        // becomes "a.b." and gives ["b.", ""]. A name with no dot gives null, not an empty list.
        if(fileName.endsWith(".")) {
            fileName = fileName.substring(0,
                                          fileName.length() - 1);
        }
        int firstDot = fileName.indexOf('.');
        if(firstDot == -1) {
            return null;
        }

        List suffixes = new ArrayList();
        String suffix = fileName.substring(firstDot + 1);
        suffixes.add(suffix);

        int nextDot = suffix.indexOf('.');
        while(nextDot != -1) {
            suffix = suffix.substring(nextDot + 1);
            suffixes.add(suffix);
            nextDot = suffix.indexOf('.');
        }

        return suffixes;
    }

    public static String getExtension(String filePath) {
        if(filePath == null) {
            return null;
        }
        int pos = filePath.lastIndexOf('.');
        // The last dot counts only if no '/' comes after it, so "a.b/c" has no extension, and a
        // trailing dot as in "file." gives null.
        if(pos == -1 || filePath.indexOf('/', pos) != -1) {
            return null;
        }
        String extension = filePath.substring(pos + 1);
        if(extension.length() == 0) {
            return null;
        }
        return extension;
    }

    public static String removeExtension(String filePath) {
        if(filePath == null) {
            return null;
        }
        int pos = filePath.lastIndexOf('.');
        // Same test as in getExtension, but a trailing dot is still cut off: "file." becomes
        // "file", while "dir.d/file" comes back unchanged.
        if(pos == - 1 || filePath.indexOf('/', pos) != -1) {
            return filePath;
        }

        return filePath.substring(0, pos);
    }

    // Return the deepest common ancestor for given list of files.
    // The common parent can be one of the files, or null.
    public static File commonParent(List files) {
        if(CollectionUtils.isEmpty(files)) {
            return null;
        }

        // A single entry is returned as it is, even when it names a regular file.
        if(files.size() == 1) {
            return (File) files.get(0);
        }

        // Collect the ancestor list of every file.
        List ancestors = new ArrayList(files.size());
        for(File file : (List<File>)files) {
            // Paths are used as given, not made absolute, and File.equals compares path text, so a
            // relative and an absolute path to the same place share no ancestor.
            List ancestorsOfFile = ancestorsOf(file);
            ancestors.add(ancestorsOfFile);
        }

        // Length of the shortest ancestor list.
        int maxSize = Integer.MAX_VALUE;
        for(List list : (List<List>)ancestors) {
            if(list.size() < maxSize) {
                maxSize = list.size();
            }
        }

        // max holds the deepest level where all lists agree. For /a/b/x and /a/c the lists are [/,
        // /a, /a/b, /a/b/x] and [/, /a, /a/c]; levels 0 and 1 match and level 2 differs, so /a is
        // returned. If the roots already differ, null is returned.
        File max = null;
        // Step through the array of ancestor lists, starting at the root.
        for(int i = 0; i < maxSize; ++i) {
            File entry = null;
            for(List list : (List<List>)ancestors) {
                if(entry == null) {
                    // First list: take its entry at this level.
                    entry = (File)list.get(i);
                } else {
                    // Any list that differs at this level ends the search.
                    if(!entry.equals(list.get(i))) {
                        entry = null;
                        break;
                    }
                }
            }
            if(entry == null) {
                return max;
            }
            max = entry;
        }
        return max;
    }

    private static List ancestorsOf(File file) {
        // The list holds the ancestors of the file in order
        // from the root down to the file itself.
        List ancestors = new ArrayList();
        ancestors.add(file);
        // getParentFile works only on the path text, so a relative path such as "x/y" gives [x,
        // x/y] and never reaches a root.
        file = file.getParentFile();
        while(file != null) {
            ancestors.add(file);
            file = file.getParentFile();
        }
        Collections.reverse(ancestors);
        return ancestors;
    }

    /**
     * Counts the files the acceptor refuses, recursing through directories; directories are never
     * passed to the acceptor, and an empty one adds 0. isDirectory follows symbolic links, so
     * directories reached through links are searched too.
     */
    public static int countRejected(File f, FileAcceptor acceptor) throws IOException {
        if(f.isDirectory()) {
            // Search the directory
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(f.toPath())) {
                int rejected = 0;
                for(Path path : stream) {
                    rejected += countRejected(path.toFile(), acceptor);
                }
                return rejected;
            }
        } else {
            // This is a file
            if (!acceptor.accepts(f)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Makes the file readable and writable
     * for everyone.
     */

    public static boolean makeAccessible(File file, boolean permanent) {
        try {
            // Both calls pass false for ownerOnly, which grants access to all users; the return
            // value reflects only the write permission.
            file.setReadable(true,
                             false);
            return file.setWritable(true,
                                    false);
        } catch(Throwable t) {
            // With permanent set, an unchecked failure such as a SecurityException is rethrown;
            // otherwise the caller just gets false.
            if(permanent) {
                throw t;
            } else {
                return false;
            }
        }
    }

    /**
     * Makes the file and its parents readable and writable
     * for everyone, starting with <code>file</code>
     * and stopping at <code>limit</code>.
     */

    public static void makeAccessibleUpTo(File limit,
                                           File file,
                                           boolean permanent) {
        while(file != null) {
            // Absolute paths are compared as strings, so limit itself is never changed; if limit
            // is not an ancestor of file, the walk goes on up to the root.
            if(Strings2.equalStrings(limit.getAbsolutePath(), file.getAbsolutePath())) {
                return;
            }
            makeAccessible(file, permanent);
            file = file.getParentFile();
        }
    }

    // Create a directory tree

    public static boolean makeDirs(File file) {
        // mkdirs also returns false when the directory already exists, so false alone does not
        // mean the tree is missing.
        return file.mkdirs();
    }

    /**
     * Create the parent dirs of a file, if necessary.
     */
    public static boolean makeParentDirs(File value) {
        File parent = value.getParentFile();
        // A file without a parent in its path gives false, and so does a parent that already
        // exists.
        if (parent == null) {
            return false;
        }
        return makeDirs(parent);
    }

    // Create a single directory

    public static boolean makeDir(File file) {
        // mkdir does not create missing parents; it gives false in that case and when the
        // directory already exists.
        return file.mkdir();
    }

    public static long sizeOf(File file) {
        // File.length gives 0 for a missing file, and its value for a directory is unspecified.
        return file.length();
    }

    public static File[] listFiles(File file) {
        // Gives null, not an empty array, when the file is not a directory or cannot be listed.
        return file.listFiles();
    }

    /**
     * Returns the absolute path of a file,
     * in unix format.
     */
    public static String absoluteUnixPath(File file) {
        String path = file.getAbsolutePath();
        return toUnixSeparators(path);
    }

    public static final Character SLASH = '/';

    /**
     * null passes through unchanged. Where the separator is already '/', the path is returned as
     * it is; otherwise every separator is replaced with '/', for example "C:\a\b" becomes "C:/a/b"
     * on Windows.
     */
    public static String toUnixSeparators(String path) {
        if(path == null) {
            return null;
        }

        if(File.separatorChar == SLASH) {
            // Already Unix: no change
            return path;
        }

        if(File.separatorChar == '\\') {
            // Windows
            return replaceWindowsSeparators(path);
        }

        // Some other(s?)
        return path.replace(File.separator, "/");
    }

    private static String replaceWindowsSeparators(String path) {
        return path.replace(File.separator, "/");
    }

    /**
     * volatile so that a change made on one thread is seen by deleteEntry and moveWithOption
     * running on others.
     */
    private static volatile boolean logDeletes = false;
    private static volatile boolean logMoves  = false;
    private static Tracer tracer = null;
}
