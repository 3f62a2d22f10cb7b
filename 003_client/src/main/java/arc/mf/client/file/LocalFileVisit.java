package arc.mf.client.file;

import java.util.List;

/**
 * Visits local files and, depth first, the files of their directories. Each visit may be asynchronous:
 * the next file is visited when the visitor calls the given {@link CompletedListener}.
 */
public class LocalFileVisit {

	/**
	 * Called by the visitor when it has finished with a file.
	 */
	public interface CompletedListener {

		void completed();

	}

	public interface Visitor {

		/**
		 * Visits one file.
		 * 
		 * @param parentPath
		 *            the path of the directory it was found in (null for the files given to visit).
		 * @param cl
		 *            to call when done with the file: the visit then goes on.
		 * @return false to stop the visit (the visitor is then told {@link #aborted()}).
		 */
		boolean visit(String parentPath, LocalFile f, CompletedListener cl);

		/**
		 * All the files have been visited.
		 */
		void completed();

		/**
		 * The visit was stopped.
		 */
		void aborted();

	}

	private final Visitor _v;
	private boolean _aborted;

	private LocalFileVisit(Visitor v) {
		_v = v;
	}

	public static void visit(List<LocalFile> files, final Visitor v) {
		new LocalFileVisit(v).visit(null, files, 0, new CompletedListener() {
			@Override
			public void completed() {
				v.completed();
			}
		});
	}

	private void visit(final String parentPath, final List<LocalFile> files, final int idx, final CompletedListener done) {
		if (_aborted) {
			return;
		}
		if (files == null || idx >= files.size()) {
			done.completed();
			return;
		}
		final LocalFile f = files.get(idx);
		final CompletedListener next = new CompletedListener() {
			@Override
			public void completed() {
				visit(parentPath, files, idx + 1, done);
			}
		};
		CompletedListener cl = next;
		if (f.isDirectory()) {
			cl = new CompletedListener() {
				@Override
				public void completed() {
					f.files(null, 0, -1, new LocalFile.FileHandler() {
						@Override
						public void process(long start, long end, long total, List<LocalFile> children) {
							visit(f.path(), children, 0, next);
						}
					});
				}
			};
		}
		if (!_v.visit(parentPath, f, cl)) {
			_aborted = true;
			_v.aborted();
		}
	}

}
