/*
 * Writes one asset's content from an ArchiveDirectory into a file under a base directory. The
 * destination is the base directory itself, or a subdirectory named by the node's output-path
 * label. Both that directory and the final file, named after the asset, are checked by canonical
 * path to stay inside the base, and the directory is created if needed. The file is then passed to
 * ObjectRefCompiler.handleExistingFor, which may return another file or null to skip the copy. Any
 * failure is printed and turned into a false return, and the directory is closed on every path.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.export.matching.ObjectRefCompiler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileExporter implements EntryWriter {
    final AssetInfo document;
    final MatchNode node;
    final File baseDir;
    final ObjectRefCompiler compiler;

    public FileExporter(ObjectRefCompiler context, AssetInfo item, MatchNode relationship, File path) {
        this.compiler = context;
        this.document = item;
        this.node = relationship;
        this.baseDir = path;
    }

    @Override
    public boolean write(ArchiveDirectory directory, File target, XmlDoc.Element context) throws IOException {
        try {

            File destination = (node.getOutputPath().getLabel() == null ? baseDir : new File(baseDir, node.getOutputPath().getLabel()));
            // If baseDir is null, base becomes new File(""), whose canonical path is the working
            // directory, so the checks below still have a root to compare against.
            File base = (baseDir == null ? new File("") : baseDir);
            // A label such as "../x" resolves outside the base, so the export stops with an
            // IOException before any directory is created.
            if (destination != null && !isWithin(base, destination))
                throw new IOException("Output path is outside the export directory: " + destination);
            File targetFile = new File(destination, document.getName());
            // Also catches asset names with separators or "..", such as "../../f", that would
            // escape the destination; if destination is null, the file resolves against the
            // working directory.
            if (!isWithin(destination == null ? base : destination, targetFile))
                throw new IOException("Entry name is outside the export directory: " + document.getName());
            if(destination != null && !destination.exists())
                destination.mkdirs();
            // A null result skips the copy but still counts as success, so write returns true.
            File output = ObjectRefCompiler.handleExistingFor(compiler, node.getLevel(), targetFile, null);
            if(output != null) {
                FileOutputStream targetStream = new FileOutputStream(output);
                try {
                    IoUtils.copySeekable(directory, ObjectRefCompiler.createOutputFor(compiler, targetStream, null));
                } finally {
                    targetStream.close();
                }
            }
        } catch (Throwable e) {
            // Every Throwable, the IOExceptions above included, is only printed here, so callers
            // see just the false return.
            e.printStackTrace();
            return false;
        } finally {
            // Runs after both success and failure, so the caller must not reuse the directory once
            // write returns.
            directory.close();
        }
        return true;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. A separator is
     * appended to the base so that a sibling does not pass: with base /data/out, /data/out2/f
     * fails the "/data/out/" prefix, and /data/out/../x becomes /data/x, which also fails.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }
}
