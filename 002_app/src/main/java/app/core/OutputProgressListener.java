package app.core;

import arc.file.matching.FileSystemCompiler;

/**
 * Passes the bytes of an entry's content, as they are written, to the
 * walker's listeners and to its sink; stops the copy when the walk is cancelled.
 */
public class OutputProgressListener implements ProgressListener2 {

	private final FileSystemCompiler compiler;
	private final FileSink sink;

	public OutputProgressListener(FileSystemCompiler compiler, FileSink sink) {
		this.compiler = compiler;
		this.sink = sink;
	}

	@Override
	public boolean isCancelled() {
		return compiler.isCancelled();
	}

	@Override
	public void onStep(int phase, long value) {
	}

	@Override
	public void onIndex(int phase) {
	}

	@Override
	public void onBytes(long bytes) throws Throwable {
		FileSystemCompiler.fireProgressOn(compiler, bytes);
		if (sink != null) {
			sink.progress(0, 0, bytes);
		}
	}
}
