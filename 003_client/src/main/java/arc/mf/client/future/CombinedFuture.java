package arc.mf.client.future;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rendezvous of several futures: starts them all and arrives, with the list of their results,
 * once each has arrived. It fails with the first error among them.
 */
public class CombinedFuture<T> extends AbortableFuture<List<T>> {

	private final List<Future<T>> _fs;
	private int _nb;

	public CombinedFuture(List<Future<T>> fs) {
		_fs = fs;
	}

	public CombinedFuture(Future<T>... fs) {
		this(Arrays.asList(fs));
	}

	@Override
	protected void doFutureWork() throws Throwable {
		final List<T> rs = new ArrayList<T>(Collections.<T> nCopies(_fs.size(), null));
		if (_fs.isEmpty()) {
			setResult(rs);
			return;
		}
		for (int i = 0; i < _fs.size(); i++) {
			final int idx = i;
			_fs.get(i).then(new FutureResultOrError<T>() {
				@Override
				public void result(T r) throws Throwable {
					rs.set(idx, r);
					if (isGoing() && ++_nb == _fs.size()) {
						setResult(rs);
					}
				}

				@Override
				public boolean error(Throwable e) {
					if (isGoing()) {
						setError(e);
					}
					return true;
				}
			});
		}
	}

	@Override
	protected void doAbortFutureWork(FutureAbortListener l) {
		abortAll(new ArrayList<Future>(_fs), l);
	}

	/**
	 * Aborts each of the futures. The listener (if any) is told once every running abortable future
	 * has stopped: ABORTED if any of them was aborted.
	 */
	public static void abortAll(List<Future> fs, final FutureAbortListener al) {
		int pending = 0;
		for (Future f : fs) {
			if (f instanceof AbortableFuture && f.isGoing()) {
				pending++;
			}
		}
		if (pending == 0) {
			for (Future f : fs) {
				f.doAbort(null);
			}
			if (al != null) {
				al.aborted(FutureAbortListener.Outcome.ABORTED, null);
			}
			return;
		}
		final int[] left = { pending };
		final FutureAbortListener.Outcome[] outcome = { FutureAbortListener.Outcome.COMPLETED };
		FutureAbortListener each = new FutureAbortListener() {
			@Override
			public void aborted(Outcome o, Throwable t) {
				if (o == Outcome.ABORTED) {
					outcome[0] = o;
				}
				if (--left[0] == 0 && al != null) {
					al.aborted(outcome[0], t);
				}
			}
		};
		for (Future f : fs) {
			f.doAbort(each);
		}
	}

}
