package xpath;

import app.core.Errors;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{
    private static volatile boolean logDeletes;
    static
    {
        logDeletes = false;
    }
    
    private static volatile boolean logMoves;
    static
    {
        logMoves = false;
    }
    
    private static DeleteHook hook;
    static
    {
        hook = null;
    }
    
    /**
     * <p>Recursively delete the contents of a directory</p>
     * @param file Whose contents to delete. Must not be null
     * @return True (success)
     * @throws java.io.IOException If FileUtils.delete does
     */
    public static boolean deleteRecursively (File file)
        throws IOException
    {
        return deleteRecursively (file, false);
    }
    
    public static boolean deleteRecursively (File file, boolean useNio)
        throws IOException
    {
        return deleteRecursively (file, useNio, null);
    }
    
    public static boolean deleteRecursively (File file, boolean useNio, DeleteListener listener)
        throws IOException
    {
        File[] files = file.listFiles ();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
                deleteEntry (files[i], useNio, listener);
        }
        
        return true;
    }
    
    private static boolean deleteEntry (File file, boolean useNio, DeleteListener listener)
        throws IOException
    {
        if (! Files.isSymbolicLink (file.toPath ()) && ! deleteRecursively (file, useNio, listener))
            return false;
        
        long length = listener == null ? -1 : file.length ();
        
        if (delete (file, useNio))
        {
            if (listener != null)
                listener.onDeleted (file, length);
            return true;
        } else
        {
            if (listener != null)
                listener.onDeleteFailed (file);
            return false;
        }
    }
    
    /**
     * <p>Delete file, suppressing any error that would be thrown (not normal)</p>
     * @param file To delete. null &rarr; noop
     * @return Result of File.delete, {@code false} if anything was thrown
     */
    public static boolean deleteQuietly (File file)
    {
        try
        {
            return delete (file, false);
        } catch (Throwable ignored)
        {
            return false;
        }
    }
    
    /**
     * <p>Delete file and log the operation to standard out if deleting logging is on</p>
     * 
     * @param file To delete. null &rarr; noop
     * @throws java.io.IOException if the NIO.2 method is used and the deletion fails
     * @return Result of the deletion operation. If the file is null, false is returned
     */
    public static boolean delete (File file, boolean useNio)
        throws IOException
    {
        if (file == null)
            return false;
        
        if (logDeletes)
        {
            boolean deleted = file.delete ();
            String stack = StackTraces.currentStackString ();
            System.out.println
                (LogFormatter.format (3, "FILE-DELETE", "Delete: " +
                                      file.getAbsolutePath () + " [deleted=" + deleted + "]: " +
                                      stack, true));
            return deleted;
        }
        
        if (useNio)
        {
            try
            {
                Files.delete (file.toPath ());
                return true;
            } catch (NoSuchFileException nsfe)
            {
                return false;
            }
        } else
            return file.delete ();
    }
    
    /**
     * Test if the specified file exists.
     *
     * @return true if the file exists; false if it does not exist or its
     * existance cannot be determined.
     */
    public static boolean exists(File file)
    {
        return Files.exists(file.toPath());
    }
    
    public static boolean move (File source, File destination)
        throws IOException
    {
        return moveFile (source, destination, StandardCopyOption.REPLACE_EXISTING);
    }
    
    /**
     * <p>Renames/moves a file</p>
     * @param from File to move. Must not be null
     * @param to Destination for file. Parent directories must exist. Must not be null
     * @param opt To move operation. null &rarr; move without options
     * @throws java.io.IOException If the move fails
     * @return True
     */
    public static boolean moveFile (File from, File to, StandardCopyOption opt)
        throws IOException
    {
        try
        {
            Path fromPath = from.toPath ();
            Path toPath = to.toPath ();
            if (opt == null)
                Files.move (fromPath, toPath);
            else
                Files.move (fromPath, toPath, opt);
            if (logMoves)
            {
                boolean sameProvider = fromPath.getFileSystem ().provider () == toPath.getFileSystem ().provider ();
                String stack = StackTraces.currentStackString ();
                System.out.println
                    (LogFormatter.format
                    (3, "FILE-MOVE", "Moved " + from.getAbsolutePath () +
                     " to " + to.getAbsolutePath () + ": mode=MOVE, same provider=" +
                     sameProvider + ":\n" + stack, true));
            }
            
            return true;
        } catch (java.nio.file.NoSuchFileException nsfe)
        {
            if (! from.exists ())
            {
                String message = "Move failed: cannot move " + from.getAbsolutePath () + " to " +
                        to.getAbsolutePath () + " Source file " + from.getAbsolutePath () +
                        " does not exist.";
                if (logMoves)
                {
                    String stack = StackTraces.currentStackString ();
                    if (from.getParentFile () == null)
                        System.out.println
                            (LogFormatter.format (3, "FILE-MOVE",
                             message + ":\n" + stack, true));
                    else
                        System.out.println
                            (LogFormatter.format (3, "FILE-MOVE",
                             message + ":\n" + stack, true));
                }
                
                throw new IOException (message, nsfe);
            } else
            {
                File parent = to.getParentFile ();
                if (parent != null && parent.exists ())
                    throw nsfe;
                else
                {
                    String message = "Move failed: cannot move " + from.getAbsolutePath () +
                            " to " + to.getAbsolutePath () + " Destination file " +
                            to.getAbsolutePath () + ". Parent path " +
                            (parent == null ? "" : parent.getAbsolutePath ()) +
                            " not found. Source still exists.";
                    if (logMoves)
                    {
                        String stack = StackTraces.currentStackString ();
                        System.out.println
                            (LogFormatter.format
                            (3, "FILE-MOVE", message + ":\n" + stack, true));
                    }
                    
                    throw new IOException (message, nsfe);
                }
            }
        } catch (Throwable t)
        {
            String message;
            
            if (exists (to))
            {
                if (exists (from))
                    message = "Move file " + from.getAbsolutePath () + " to " +
                            to.getAbsolutePath () + " indicated a failure. Both source and " +
                            "destination files exist.";
                else
                    message = "Move file " + from.getAbsolutePath () + " to " +
                            to.getAbsolutePath () + " indicated a failure. The source file " +
                            "no longer exists, and the destination file does exist.";
            } else if (exists (from))
                message = "Move file " + from.getAbsolutePath () + " to " +
                        to.getAbsolutePath () + " indicated a failure. The destination " +
                        "does not exist.";
            else
                message = "Move file " + from.getAbsolutePath () + " to " +
                        to.getAbsolutePath () + " indicated a failure. Both the source and " +
                        "destination files do not exist.";
            
            if (logMoves)
            {
                System.out.println
                    (LogFormatter.format (3, "FILE-MOVE", message + " Failure: "
                     + Errors.stackTrace (t), true));
            }
            
            throw new IOException (message, t);
        }
    }
    
    /**
     * <p>Split dotted file name into the suffixes following each dot</p>
     * @param name To split. null &rarr; null
     * @return Suffixes after each dot, or null on null argument or a name without dots
     */
    public static List splitNameParts (String name)
    {
        if (name == null)
            return null;
        
        List list = null;
        
        int last = name.lastIndexOf ('/');
        if (last != -1)
        {
            // make sure we deal with extensions only on file names, not directory names
            name = name.substring (last + 1);
        }
        
        if (name.endsWith ("."))
            name = name.substring (0, name.length () - 1);
        
        int start = name.indexOf ('.');
        if (start == -1)
            return null;
        
        String rest = name.substring (start + 1);
        list = new ArrayList ();
        list.add (rest);
        
        while ((start = rest.indexOf ('.')) != -1)
        {
            rest = rest.substring (start + 1);
            list.add (rest);
        }
        
        return list;
    }

    /**
     * <p>Find extension of a path - the stuff after the last <code>.</code></p>
     * @param name To find extension of. If null, null JFF
     * @return Extension, else null
     */
    public static String extension (String name)
    {
        if (name == null)
            return null;

        int lastPeriod = name.lastIndexOf ('.');
        if (lastPeriod == -1 || name.indexOf ('/', lastPeriod) != -1)
            return null;
        else
        {
            StringBuilder ext = new StringBuilder (name.substring (lastPeriod + 1));
            if (ext.length () == 0)
                return null;
            return ext.toString ();
        }
    }

    /**
     * <p>Remove extension on file name</p>
     * @param name To strip the extension from. If null, null JFF
     * @return Name without its extension, else the name unchanged
     */
    public static String stripExtension (String name)
    {
        if (name == null)
            return null;

        int lastPeriod = name.lastIndexOf ('.');
        if (lastPeriod == -1)
            return name;
        else
            return name.substring (0, lastPeriod);
    }

    /**
     * <p>Counts the files in the file argument that the acceptor rejects</p>
     * @param file To count - can be a file or directory. Must not be null
     * @param acceptor File filter to use
     * @throws java.io.IOException If anything goes wrong
     * @return Number of rejected files within this tree (could be zero)
     */
    public static int countRejected (File file, FileAcceptor acceptor)
            throws IOException
    {
        if (file.isDirectory ())
        {
            int total = 0;

            try (DirectoryStream<Path> paths = Files.newDirectoryStream(file.toPath()))
            {
                for (Path path : paths)
                    total += countRejected (path.toFile (), acceptor);
            }
            return total;
        } else
        if (! acceptor.accept (file))
            return 1;

        return 0;
    }
    
    /**
     * <p>Makes the file in question world readable and writeable, if it exists</p>
     * @param file To modify
     * @param throwOnError {@code true} &rarr; throw {@link Throwable} on error. {@code false}
     * &rarr; suppress any errors
     * @return True \u2192 perms set OK, else {@code false}
     */
    public static boolean makeWritable (File file, boolean throwOnError)
    {
        try
        {
            int bits = 0;
            file.setReadable (true, false);
            return file.setWritable (true, false);
        } catch (Throwable t)
        {
            if (throwOnError)
                throw t;
            return false;
        }
    }
    
    /**
     * <p>Makes each directory from destinationDir up to, but not including, preserveCryptoRoot
     * world readable and writable. If preserveCryptoRoot is not one of its parents, every
     * directory up to the file system root is modified</p>
     * @param preserveCryptoRoot Directory at which to stop
     * @param destinationDir From which to go up the parent directory tree until preserveCryptoRoot
     * is reached. If null, the method returns without taking any action
     * @param throwOnError {@code true} &rarr; throw {@link Throwable} on error. {@code false}
     * &rarr; suppress any errors
     */
    public static void makeWritableUpTo
        (File preserveCryptoRoot, File destinationDir, boolean throwOnError)
    {
        File _dir = destinationDir;
        
        while (_dir != null && ! StringUtils2.equalsNullSafe
            (preserveCryptoRoot.getAbsolutePath (), _dir.getAbsolutePath ()))
        {
            makeWritable (_dir, throwOnError);
            _dir = _dir.getParentFile ();
        }
    }
    
    /**
     * <p>Makes directories parental to argument, then makes destination</p>
     * @param destination Directory to make
     * @return Result of {@link File#mkdirs()}: true if the directory was created, false if it
     * already exists or on error
     */
    public static boolean mkdirs (File destination)
    {
        return destination.mkdirs ();
    }

    /**
     * <p>Makes parent directories for given file</p>
     * @param file Of which to make the parents
     * @return True if the directories were made, false if they already exist or on error
     */
    public static boolean mkParentDirs (File file)
    {
        File parent = file.getParentFile ();
        return parent != null && mkdirs (parent);
    }

    /**
     * <p>Makes immediate directory of argument</p>
     * @param destination To create
     * @return True if the directory was created, false on error or if the directory already exists
     */
    public static boolean mkdir (File destination)
    {
        return destination.mkdir ();
    }
    
    /**
     * <p>Returns length stat</p>
     * @param file To stat. Must exist and not be a directory
     * @return Length
     */
    public static long length (File file)
    {
        return file.length ();
    }
    
    public static File[] listFiles (File file)
    {
        return file.listFiles ();
    }
    
    public static final Character UNIX_SEPARATOR = '/';
    
    /**
     * <p>Creates a platform independent absolute path using '/' separators</p>
     *
     * @param file To normalize. Must not be null. Can be file or directory
     * @return Normalized name
     */
    public static String normalizedPath (File file)
    {
        return normalizeSeparators (file.getAbsolutePath ());
    }
    
    public static String normalizeSeparators (String path)
    {
        if (path == null)
            return null;

        if (File.separatorChar == UNIX_SEPARATOR)
            return path;
        else if (File.separatorChar == '\\')
            return toUnixSeparators (path);
        else
            return path.replace (File.separator, UNIX_SEPARATOR.toString());    
    }
    
    private static String toUnixSeparators (String pathName)
    {
        return pathName.replace (File.separator, UNIX_SEPARATOR.toString());
    }
}
