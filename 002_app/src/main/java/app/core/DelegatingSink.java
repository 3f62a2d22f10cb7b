/*
 * Progress listener that forwards only byte counts, through onValue, to the wrapped ReportSource.
 * It never reports cancellation and ignores step and index events.
 */
package app.core;

final class DelegatingSink implements ProgressListener2 {
	final ReportSource distributer;

	DelegatingSink(ReportSource rs) {
		this.distributer = rs;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void onStep(int v, long p) {

	}

	@Override
	public void onIndex(int i) {

	}

	@Override
	public void onBytes(long p) {
		this.distributer.onValue(p);
	}
}
