/*
 * Writes a list of files into an archive on a caller's stream. For each file, write reports a skip
 * event with its size, then, if the rule accepts the file, compiles its tree, builds its parent
 * path in the archive and adds it through FileSystemCompiler before counting it as processed. The
 * archive writer is finished in a finally block on every exit.
 */
package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.file.matching.FileSystemCompiler;
import arc.mf.client.ServerClient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.DataFormatException;

public class FileListWriter implements EntrySource {

	final File file;
	final List files;
	final int level;
	final MatchCondition rule;
	final FileSink sink;
	final String root;
	final FileSystemCompiler compiler;
	
	public FileListWriter(FileSystemCompiler compiler, File file, List files, int level, MatchCondition rule, FileSink sink, String root) {
		super();
		this.compiler = compiler;
		this.file = file;
		this.files = files;
		this.level = level;
		this.rule = rule;
		this.sink = sink;
		this.root = root;
	}

	@Override
	public File getFile() {
		return file;
	}
	
	@Override
	public List getFiles() {
		return files;
	}
	
	@Override
	public boolean write(OutputStream out, CopyMonitor m) throws ArchiveXmlOutput.ExInvalidType, FileSystemCompiler.ExTerminated, ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException {
		// The writer is created at the given level; finish in the finally block runs even when an
		// entry throws or the loop returns early.
		ArchiveWriter dest = Archives.createWriter(out, level, false);
		
		try {
			for (int i = 0; i < files.size(); i++) {
				File ff = (File) files.get(i);
				String filePath = FileUtils.absoluteUnixPath(ff);
				// Directories and other non-files are reported with size 0.
				long size = ff.isFile() ? FileUtils.sizeOf(ff) : 0;
				FileSystemCompiler.fireFileSkippedOn(compiler, rule, filePath, size);
			
				if (rule.accepts(compiler, ff)) {
					
					// A false result stops the whole write with false; entries already added stay,
					// and the writer is still finished.
					boolean compatible = this.compiler.compileTree(this.rule, ff);
					if (!compatible) {
						return false;
					}

					String xPath = FileSystemCompiler.relativeParentOn(compiler, filePath);
					
					// Strings.truncate cuts the parent path at the rule's depth for files and at
					// one level fewer for directories; a depth of Integer.MAX_VALUE leaves the
					// path whole.
					if (rule.getDepth() < Integer.MAX_VALUE) {
						if (ff.isDirectory()) {
							// for a directory on the boundary, put it in the parent path
							xPath = Strings.truncate(xPath, "/", rule.getDepth() - 1);
						} else {
							xPath = Strings.truncate(xPath, "/", rule.getDepth());
						}
					}
					
					FileSystemCompiler.addToArchiveOn(compiler, rule, sink, dest, xPath, ff, root);
					
					// Only accepted files that were compiled and added reach this count.
					FileSystemCompiler.countProcessedOn(compiler);

				}
				

			}
		} finally {
			dest.finish();
		}

		
		return true;
	}

}
