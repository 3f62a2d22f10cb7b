package arc.mf.client.future;

import arc.mf.client.util.ClassUtil;
import arc.mf.client.util.UnhandledException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 
 * The base class for a Future that will (eventually) return a result.
 * 
 * A Future has one of the states: FUTURE (just created), GOING (being run / working),
 * ARRIVED (has a result), ERROR (has an error), ABORT_PENDING and ABORTED.
 * 
 * If the state is ARRIVED the method {@link #result()} returns the result. If an
 * error has been set, the method {@link #result()} throws the Throwable that occurred.
 * 
 * Otherwise, the method {@link #result()} throws an {@link ExNotArrivedAtFuture} exception.
 * 
 */
public abstract class Future<T> implements HasFuture<T> {
	
	/**
	 * Indicates that the future is not in the Arrived state.
	 * 
	 */
	public static class ExNotArrivedAtFuture extends Throwable {
		public ExNotArrivedAtFuture() {
			super("The future has not completed its work");
		}
	}

	public static class ExAlreadyArrivedAtFuture extends RuntimeException {
		public ExAlreadyArrivedAtFuture() {
			super("The future has already arrived");
		}
	}

	public static class ExAborted extends Throwable {

		public final static ExAborted INSTANCE = new ExAborted();

		public ExAborted() {
			super("The future was explicitly aborted");
		}

	}

	public enum State {
		FUTURE, GOING, ARRIVED, ERROR, ABORT_PENDING, ABORTED
	}

	private static boolean DEBUG_ALL = false;
	private Future _pf;
	private State _state;
	private T _r;
	private Throwable _e;
	private List<FutureResult<T>> _rs;
	private String _name;
	private boolean _debug;

	public Future() {
		_state = State.FUTURE;
		_debug = DEBUG_ALL;
	}

	/**
	 * Starts the work of the leading Future in the pipeline (the epoch) by walking
	 * upstream through the past futures.
	 * 
	 * @return the epoch future.
	 */
	public Future<T> go() {
		return epoch().selfGo();
	}

	/** 
	 * Starts running the future, won't run any of the previous futures this might depend on.
	 * This should only be used with futures that are not chained.
	 */
	public Future<T> selfGo() {
		if (_debug) System.out.println(this + ".go() in state " + _state);
		switch (_state) {
		case ABORT_PENDING:
		case ABORTED:
		case ARRIVED:
		case ERROR:
		case GOING:
			break;
		case FUTURE:
		default:
			try {
				_state = State.GOING;
				doFutureWork();
			} catch (Throwable e) {
				setError(e);
			}
			break;
		}
		return this;
	}

	protected void setState(State s) {
		if (_debug) System.out.println(this + ".setState(" + s + ")");
		_state = s;
	}

	@Override
	public Future<T> future() {
		return this;
	}

	/**
	 * Performs the intent of the future.
	 */
	protected abstract void doFutureWork() throws Throwable;

	/**
	 * Returns true if the intent of the future has already been achieved.
	 */
	public boolean hasArrived() {
		return _state.equals(State.ARRIVED);
	}

	/**
	 * Actually running the future. isGoing means that the work has been triggered and not stopped (success, 
	 * failed or aborted).
	 */
	protected boolean isGoing() {
		return _state == State.GOING;
	}

	/** 
	 * Returns true if the future should be considered for the purpose 
	 * of managing exclusivity groups.
	 * 
	 * @return false if and only if the work this future does should not prevent other work from running. The default
	 * implementation assumes true.
	 */
	public boolean isExclusive() {
		return true;
	}

	/** Notification that future is no longer exclusive. */
	public void leave() {
		// NO-OP
	}

	/** 
	 * Returns the value of the underlying work if it exists. 
	 * 
	 * @throws Throwable The error that occurred, if any, or ExNotArrivedAtFuture if the
	 * underlying work has not produced a result value, i.e. is not in the ARRIVED state.
	 */
	public T result() throws Throwable {
		if (_e != null) {
			throw _e;
		}
		if (!_state.equals(State.ARRIVED)) {
			if (_debug) System.out.println(this + " throw NotArrived");
			throw new ExNotArrivedAtFuture();
		}
		return _r;
	}

	/** Returns the error being thrown or null if there is no error. */
	public Throwable error() {
		return _e;
	}

	/** 
	 * Returns true if the task has been explicitly aborted or an abort is pending. 
	 */
	public boolean aborted() {
		return _state.equals(State.ABORT_PENDING) || _state.equals(State.ABORTED);
	}

	/** 
	 * Attempts to abort this Future and all of its past futures.
	 */
	public void abort() {
		abort(null);
	}

	/**
	 * Discards the request of this future. Currently does nothing.
	 */
	public void discard() {
		// NO-OP for now
	}

	/** 
	 * Attempts to abort this Future and all of its past futures, notifying
	 * the given listener.
	 */
	public void abort(FutureAbortListener al) {
		List<Future> fs = new ArrayList<Future>();
		currentAndPastFutures(fs);
		CombinedFuture.abortAll(fs, al);
	}

	protected void currentAndPastFutures(List<Future> fs) {
		fs.add(this);
		if (_pf != null) {
			_pf.currentAndPastFutures(fs);
		}
	}

	protected void doAbort(final FutureAbortListener al) {
		switch (_state) {
		case ABORT_PENDING:
		case ABORTED:
		case ARRIVED:
		case ERROR:
			break;
		case GOING:
			_state = Future.State.ABORT_PENDING;
			if (this instanceof AbortableFuture) {
				AbortableFuture f = (AbortableFuture) this;
				f.doAbortFutureWork(new FutureAbortListener() {

					@Override
					public void aborted(Outcome outcome, Throwable throwable) {
						setErrorDontReport(ExAborted.INSTANCE);
						_state = Future.State.ABORTED;
						al.aborted(outcome, throwable);
					}
				});
			} else {
				setErrorDontReport(ExAborted.INSTANCE);
				_state = Future.State.ABORTED;
			}
			break;
		case FUTURE:
			_state = Future.State.ABORTED;
			break;
		}
	}

	/** Called by the implementor of the future to set the result. */
	protected void setResult(T r) {
		if (_debug) System.out.println(this + ".setResult(" + r + ")");
		if (_state == State.ARRIVED) {
			throw new ExAlreadyArrivedAtFuture();
		}
		if (_state == State.ABORTED || _state == State.ERROR) {
			return;
		}
		_r = r;
		_state = State.ARRIVED;
		notifyOfResult(r);
	}

	/** Called by the implementor of the future to set the exception. */
	protected void setError(Throwable e) {
		setError("future operation", e);
	}

	protected void setError(Throwable e, boolean reportUnhandled) {
		setError("future operation", e, reportUnhandled);
	}

	protected void setError(String ctx, Throwable e) {
		setError(ctx, e, true);
	}

	protected void setError(String ctx, Throwable e, boolean reportUnhandled) {
		if (_debug) {
			System.err.println(this + ".setError(" + e.getMessage() + ")");
			e.printStackTrace();
		}
		_e = e;
		_state = State.ERROR;
		if (!notifyOfError(e) && reportUnhandled) {
			UnhandledException.report(ctx, e);
		}
	}

	protected boolean setErrorDontReport(Throwable e) {
		if (_debug) {
			System.err.println(this + ".setError(" + e.getMessage() + ")");
			e.printStackTrace();
		}
		_e = e;
		_state = State.ERROR;
		return notifyOfError(e);
	}

	/** return true if the future ended up in an error state. */
	protected boolean hasError() {
		return _state.equals(State.ERROR);
	}

	protected void setAborted() {
		_state = State.ABORTED;
	}

	/** True if this future has no past future. */
	protected boolean epochIsSelf() {
		if (_pf == null) {
			return true;
		}
		return false;
	}

	/** The initial Future in the Future chain. */
	protected Future epoch() {
		return _pf == null ? this : _pf.epoch();
	}

	/**
	 * Sets the dependency on a previous Future. A future can only have one past.
	 */
	protected void setPastFuture(Future f) {
		if (_pf != null) {
			throw new AssertionError("A future can only have one past");
		}
		_pf = f;
	}

	/**
	 * Registers the Future as a continuation of this Future. Note that the "pipeline"
	 * code delays actual work of a future until go() is called again on the "epoch" of
	 * the pipeline.
	 */
	public <TT> Future<? extends TT> then(HasFuture<? extends TT> ff) {
		return then(ff.future());
	}

	/**
	 * Registers the Future as a continuation of this Future. When this future arrives,
	 * the epoch of the given future is started; errors are passed on to the given future.
	 * 
	 * @param ff
	 * @return the next future.
	 */
	public <TT> Future<TT> then(Future<TT> ff) {
		Future epoch = ff.epoch();
		epoch.setPastFuture(this);
		if (epoch instanceof DerivativeFuture) {
			((DerivativeFuture) epoch).setPast(this);
		}
		final FutureResultOrError<T> cont = new FutureResultOrError<T>() {

			@Override
			public void result(T r) throws Throwable {
				try {
					epoch.selfGo();
				} catch (Throwable t) {
					if (!notifyOfError(t)) {
						ff.notifyOfError(t);
					}
				}
			}

			@Override
			public boolean error(Throwable e) {
				return ff.notifyOfError(e);
			}
		};
		thenNoGo(cont);
		return ff;
	}

	/**
	 * Attaches a result notifier to this Future, then makes sure this Future is started 
	 * via go(). This may lead to performing some work on the future pipeline that
	 * depends on but is unrelated to the current (old) Future.
	 *
	 * @param r
	 * @return the (old) future.
	 */
	public Future<T> then(FutureResult<T> r) {
		thenNoGo(r);
		go();
		return this;
	}

	/** Notify/(re-)notify this Future of the result using the function r(). */
	protected Future<T> thenNoGo(FutureResult<T> r) {
		if (hasError()) {
			notifyOfError(r, _e);
			return this;
		}
		if (hasArrived()) {
			try {
				r.result(_r);
			} catch (Throwable t) {
				setError(t);
			}
		}
		if (_rs == null) {
			// Created lazily.
			_rs = new ArrayList<FutureResult<T>>();
		}
		_rs.add(r);
		return this;
	};

	/** 
	 * Setup a result notifier such that when the notifier is notified with a future result,
	 * the given future receives the result by calling its setResult. In other words, it's 
	 * a continuation that defines a 'tee' in the future/then chain/pipeline/tree.
	 */
	public Future<T> thenComplete(final Future<T> f) {
		class ThenComplete implements FutureResultOrError<T> {
			@Override
			public void result(T r) throws Throwable {
				f.setResult(r);
			}

			@Override
			public boolean error(Throwable e) {
				f.setError(e);
				return true;
			}
		}
		return then(new ThenComplete());
	}

	/** Rendezvous of this future with the given futures. */
	public CombinedFuture combine(Future... fs) {
		List<Future> list = new ArrayList<Future>(fs.length + 1);
		list.add(this);
		for (Future f : fs) {
			list.add(f);
		}
		return new CombinedFuture(list);
	}

	/**
	 * Rendezvous a number of futures and returns a future that will arrive when all
	 * the given futures have arrived.
	 */
	public static CombinedFuture rendezvous(Future... fs) {
		return new CombinedFuture(fs);
	}

	/**
	 * Rendezvous a number of futures and returns a future that will arrive when all
	 * the given futures have arrived.
	 */
	public static <T> CombinedFuture<T> rendezvous(List<Future<T>> fs) {
		return new CombinedFuture(fs);
	}

	/**
	 * Rendezvous a number of futures and returns a future that will arrive when all
	 * the given futures have arrived.
	 */
	public static <T> CombinedFuture<T> rendezvous(Collection<? extends HasFuture<T>> fs) {
		List<Future> ffs = new ArrayList<Future>(fs.size());
		for (HasFuture f : fs) {
			ffs.add(f.future());
		}
		return new CombinedFuture(ffs);
	}

	/**
	 * Rendezvous a number of futures and returns a future that will arrive when all
	 * the given futures have arrived.
	 */
	public static <T> CombinedFuture<T> rendezvous(HasFuture... fs) {
		List<Future> ffs = new ArrayList<Future>(fs.length);
		for (HasFuture f : fs) {
			ffs.add(f.future());
		}
		return new CombinedFuture(ffs);
	}

	/**
	 * Returns a future that will return the sequence of given futures after
	 * each of the given futures has completed its work (and arrived). If one 
	 * of them failed, the sequence has failed.
	 */
	public static <T> SequencedFuture<T> sequence(List<Future> fs) {
		return new SequencedFuture(fs);
	}

	/**
	 * Returns a future that will return the sequence of given futures after
	 * each of the given futures has completed its work (and arrived). If one 
	 * of them failed, the sequence has failed.
	 */
	public static <T> SequencedFuture<T> sequence(Future... fs) {
		return new SequencedFuture(fs);
	}

	/**
	 * Returns a future that will return the sequence of given futures after
	 * each of the given futures has completed its work (and arrived). If one 
	 * of them failed, the sequence has failed.
	 */
	public static <T> SequencedFuture<T> sequence(Collection<? extends HasFuture<T>> fs) {
		List<Future> ffs = new ArrayList<Future>(fs.size());
		for (HasFuture f : fs) {
			ffs.add(f.future());
		}
		return new SequencedFuture(ffs);
	}

	/**
	 * Returns a future that will return the sequence of given futures after
	 * each of the given futures has completed its work (and arrived). If one 
	 * of them failed, the sequence has failed.
	 */
	public static <T> SequencedFuture<T> sequence(HasFuture... fs) {
		List<Future> ffs = new ArrayList<Future>(fs.length);
		for (HasFuture f : fs) {
			ffs.add(f.future());
		}
		return new SequencedFuture(ffs);
	}

	/** Loops through all the listeners, notifying them of this Future's result. */
	private void notifyOfResult(T r) {
		if (_rs != null) {
			for (FutureResult<T> rr : _rs.toArray(new FutureResult[_rs.size()])) {
				try {
					rr.result(r);
				} catch (Throwable t) {
					if (!notifyOfError(t)) {
						UnhandledException.report("future result", t);
					}
					break;
				}
			}
		}
	}

	/**
	 * Notifies that the future is in the error state. Return "true" if at least one
	 * listener has responded to the error.
	 */
	private boolean notifyOfError(Throwable e) {
		if (_debug) {
			System.out.println(this + ".notifyOfError(" + e + ")");
			e.printStackTrace();
		}
		if (_rs == null) {
			return false;
		}
		boolean noe = false;
		for (FutureResult<T> rr : _rs) {
			if (notifyOfError(rr, e)) {
				noe = true;
			}
		}
		return noe;
	}

	private boolean notifyOfError(FutureResult<T> r, Throwable t) {
		if (r instanceof FutureError) {
			return ((FutureError) r).error(t);
		}
		return false;
	}

	public Future<T> setName(Object name) {
		StringBuffer sb = new StringBuffer();
		toStringAppend(sb, name);
		toStringAppend(sb, ClassUtil.stripPackage(super.toString()));
		_name = sb.toString();
		return this;
	}

	@Override
	public String toString() {
		return _name != null ? _name : ClassUtil.stripPackage(super.toString());
	}

	public String name() {
		return _name;
	}

	protected void setInternalName(String name) {
		_name = name;
	}

	protected void toStringAppend(StringBuffer sb, Object o) {
		if (o != null) {
			if (sb.length() > 0) {
				sb.append(":");
			}
			sb.append(o);
		}
	}

	/**
	 * Displays debugging information for this future.
	 */
	public Future<T> debug() {
		return setDebug(true);
	}

	public Future<T> setDebug(boolean b) {
		_debug = b;
		return this;
	}

	public static void debugAll() {
		setDebugAll(true);
	}

	public static void setDebugAll(boolean b) {
		DEBUG_ALL = b;
	}

}
