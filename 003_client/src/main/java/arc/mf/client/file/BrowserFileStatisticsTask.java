/*
 * Counts directories, files and total file size over a set of local files by walking them with
 * LocalFileVisit. After each counted entry it reports the running totals to a StatisticsHandler.
 * The counters live on the task and execute resets them, so overlapping calls would share one set
 * of counters.
 */
package arc.mf.client.file;

import arc.mf.client.util.AbortListener;
import arc.mf.client.util.CanAbort;
import arc.mf.client.util.ListUtil;

import java.util.List;

public class BrowserFileStatisticsTask implements CanAbort {

	public static interface StatisticsHandler {

		/**
		 * Returning false stops the walk early.
		 */
		boolean statistics(long nbDirs, long nbFiles, long totalSize);

		void aborted();

		void completed(long nbDirs, long nbFiles, long totalSize);

	}

	private List<LocalFile> _files;
	private long _nbDirs;
	private long _nbFiles;
	private long _totalSize;
	private boolean _aborted;

	protected BrowserFileStatisticsTask(List<LocalFile> files) {
		_files = files;
	}

	public static BrowserFileStatisticsTask create(LocalFile f) {
		return new BrowserFileStatisticsTask(ListUtil.list(new LocalFile[] { f }));
	}

	public static BrowserFileStatisticsTask create(List<LocalFile> files) {
		return new BrowserFileStatisticsTask(files);
	}

	public void execute(final StatisticsHandler sh) {
		_nbDirs = 0;
		_nbFiles = 0;
		_totalSize = 0;
		_aborted = false;
		LocalFileVisit.visit(_files, new LocalFileVisit.Visitor() {

			@Override
			public boolean visit(String parentPath, LocalFile f, LocalFileVisit.CompletedListener cl) {
				if (f.isDirectory()) {
					_nbDirs++;
					if (!sh.statistics(_nbDirs, _nbFiles, _totalSize)) {
						return false;
					}
				} else if (f.isFile()) {
					_nbFiles++;
					_totalSize += f.length();
					if (!sh.statistics(_nbDirs, _nbFiles, _totalSize)) {
						return false;
					}
				}
				if (_aborted) {
					return false;
				}
				if (cl != null) {
					cl.completed();
				}
				return true;
			}

			@Override
			public void completed() {
				sh.completed(_nbDirs, _nbFiles, _totalSize);
			}

			@Override
			public void aborted() {
				sh.aborted();
			}
		});
	}

	@Override
	public void abort(AbortListener listener) {
		// This only sets a flag that the next visited entry reads, yet it tells the listener at
		// once that the abort succeeded.
		_aborted = true;
		listener.aborted(true);
	}

}
