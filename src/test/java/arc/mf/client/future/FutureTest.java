package arc.mf.client.future;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Futures of the client library (003): chains, sequences, rendezvous, errors and aborts.
 */
class FutureTest {

	/** Arrives with its value when started. */
	static Future<Integer> value(final int v) {
		return new Future<Integer>() {
			@Override
			protected void doFutureWork() {
				setResult(v);
			}
		};
	}

	/** Stays going until completed by hand; aborts on request. */
	static class Pending extends AbortableFuture<Integer> {
		boolean aborted;

		@Override
		protected void doFutureWork() {
		}

		void complete(int v) {
			setResult(v);
		}

		void fail(Throwable e) {
			setError(e);
		}

		@Override
		protected void doAbortFutureWork(FutureAbortListener l) {
			aborted = true;
			l.aborted(FutureAbortListener.Outcome.ABORTED, null);
		}
	}

	@Test
	void chainsSequencesAndRendezvous() throws Throwable {
		Future<Integer> last = value(1).then(value(2)).then(value(3));
		Integer[] got = new Integer[1];
		last.then(r -> got[0] = r);
		assertEquals(3, got[0]);

		// Future arguments pick the Future... overloads (they were ambiguous with HasFuture...).
		SequencedFuture<Integer> s = Future.sequence(value(1), value(2));
		s.then(r -> {
		});
		assertEquals(Arrays.asList(1, 2), s.result().results());
		SequencedFuture<Integer> none = new SequencedFuture<Integer>(List.of());
		none.then(r -> {
		});
		assertTrue(none.result().results().isEmpty());

		Pending p = new Pending();
		CombinedFuture<Integer> c = Future.rendezvous(value(7), p);
		Object[] all = new Object[1];
		c.then(r -> all[0] = r);
		assertNull(all[0]);
		p.complete(8);
		assertEquals(Arrays.asList(7, 8), all[0]);
	}

	@Test
	void errorsReachTheHandlerDownstream() {
		Pending failing = new Pending();
		Future<Integer> next = value(2);
		Throwable[] err = new Throwable[1];
		FutureResultOrError<Integer> handler = new FutureResultOrError<Integer>() {
			@Override
			public void result(Integer r) {
				fail("no result expected");
			}

			@Override
			public boolean error(Throwable e) {
				err[0] = e;
				return true;
			}
		};
		failing.then(next).then(handler);
		failing.fail(new IllegalStateException("broken"));
		assertEquals("broken", err[0].getMessage());
		assertThrows(Future.ExNotArrivedAtFuture.class, next::result);

		// A chain that runs at once, with a future that fails at once.
		Future<Integer> atOnce = new Future<Integer>() {
			@Override
			protected void doFutureWork() {
				throw new IllegalStateException("at once");
			}
		};
		value(1).then(atOnce).then(value(3)).then(handler);
		assertEquals("at once", err[0].getMessage());
	}

	@Test
	void abortingASequenceAbortsTheRunningFuture() {
		Pending p = new Pending();
		SequencedFuture<Integer> s = new SequencedFuture<Integer>(List.of(value(1), p, value(3)));
		s.go();
		FutureAbortListener.Outcome[] outcome = new FutureAbortListener.Outcome[1];
		s.abort((o, t) -> outcome[0] = o);
		assertTrue(p.aborted);
		assertTrue(s.aborted());
		assertEquals(FutureAbortListener.Outcome.ABORTED, outcome[0]);
		assertThrows(Future.ExAborted.class, s::result);
		p.complete(2);
		assertFalse(p.hasArrived());
	}
}
