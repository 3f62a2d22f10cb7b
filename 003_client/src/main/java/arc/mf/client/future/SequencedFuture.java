/*
 * Runs a list of futures one after another, waiting on each with then before moving to the next,
 * and resolves to itself once all have finished. An error from any of them becomes its error. _nb
 * counts finished futures, and _current is the one in progress.
 */
package arc.mf.client.future;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;

import java.util.List;

public class SequencedFuture<T> extends AbortableFuture<SequencedFuture<T>> {

	private List<Future<T>> _fs;
	private Future<T> _current;
	private int _nb;
	private boolean _aborted;

	public SequencedFuture(Future<T>... fs) {
		this(ListUtil.list(fs));
	}

	public SequencedFuture(List<Future<T>> fs) {
		_fs = fs;
	}

	public List<Future<T>> sequence() {
		return _fs;
	}

	/**
	 * Collects each future's result in list order.
	 */
	public List<T> results() {
		return Transform.transform(_fs, new Transformer<Future<T>, T>() {
			@Override
			protected T doTransform(Future<T> f) throws Throwable {
				return f.result();
			}
		});
	}

	@Override
	protected void doAbortFutureWork(FutureAbortListener l) {
		// On a repeated abort, reports COMPLETED if every future had finished, and ABORTED
		// otherwise.
		if (_aborted) {
			if (_nb == _fs.size()) {
				l.aborted(FutureAbortListener.Outcome.COMPLETED, null);
			} else {
				l.aborted(FutureAbortListener.Outcome.ABORTED, null);
			}
			return;
		}
		_aborted = true;
		// If no future has been picked yet there is nothing to stop. Otherwise the running
		// future's abort reports back.
		if (_current == null) {
			l.aborted(FutureAbortListener.Outcome.ABORTED, null);
		} else {
			_current.abort(l);
		}
	}

	@Override
	protected void doFutureWork() throws Throwable {
		if (_fs.isEmpty()) {
			setResult(this);
			return;
		}
		iterate();
	}

	private void iterate() {
		_current = _fs.get(_nb);
		_current.then(new FutureResultOrError<T>() {
			@Override
			public void result(T r) throws Throwable {
				// Results that arrive after an abort are ignored, so the sequence does not
				// advance.
				if (_aborted) {
					return;
				}
				_nb++;
				if (_nb == _fs.size()) {
					setResult(SequencedFuture.this);
				} else {
					iterate();
				}
			}

			@Override
			public boolean error(Throwable e) {
				setError(e);
				return true;
			}
		});
	}

}
