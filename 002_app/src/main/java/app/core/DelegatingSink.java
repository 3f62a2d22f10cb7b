package app.core;

final class DelegatingSink implements ProgressListener2 {
	final ReportSource distributer;

	DelegatingSink(ReportSource rs) {
		this.distributer = rs;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void onPair(int v, long p) {

	}

	@Override
	public void onIndex(int i) {

	}

	@Override
	public void onValue(long p) {
		this.distributer.onValue(p);
	}
}
