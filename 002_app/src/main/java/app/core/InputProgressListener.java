package app.core;

import arc.file.matching.FileSystemCompiler;

/**
 * Progress of the files read into an archive entry: reported as for the
 * content written.
 */
public class InputProgressListener extends OutputProgressListener {

	public InputProgressListener(FileSystemCompiler compiler, FileSink sink) {
		super(compiler, sink);
	}
}
