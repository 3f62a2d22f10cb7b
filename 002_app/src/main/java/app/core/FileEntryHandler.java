package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.file.matching.FileSystemCompiler;
import arc.mf.client.ServerClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * The content of an entry made of one file: written when the sink asks for
 * it, once the file has settled; the file then counts as done.
 */
public class FileEntryHandler implements EntrySource {

	private final FileSystemCompiler compiler;
	private final File file;
	private final MatchCondition match;
	private final String fullPath;
	private final long size;
	private final boolean waitStable;
	private final FileSink callback;

	public FileEntryHandler(FileSystemCompiler compiler, File rootDir, File file, MatchCondition match,
			String fullPath, long size, boolean waitStable, FileSink callback, boolean force, String parentPath) {
		this.compiler = compiler;
		this.file = file;
		this.match = match;
		this.fullPath = fullPath;
		this.size = size;
		this.waitStable = waitStable;
		this.callback = callback;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public List getFiles() {
		return Collections.singletonList(file);
	}

	@Override
	public boolean write(OutputStream out, CopyMonitor monitor) throws ArchiveXmlOutput.ExInvalidType, FileSystemCompiler.ExTerminated,
			ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException {
		if (waitStable && !compiler.waitUntilSettled(match, file)) {
			return false;
		}
		OutputStream target = FileSystemCompiler.wrapOutputOn(compiler, out, callback);
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (monitor != null && monitor.isCancelled()) {
					throw new FileSystemCompiler.ExTerminated();
				}
				target.write(buffer, 0, n);
			}
			target.flush();
		} finally {
			in.close();
		}
		FileSystemCompiler.countProcessedOn(compiler);
		FileSystemCompiler.fireFileCompletedOn(compiler, match, fullPath, size);
		return true;
	}
}
