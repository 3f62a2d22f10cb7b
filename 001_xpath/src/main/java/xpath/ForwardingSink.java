/*
 * Adapts an Accumulator to ProgressSink: consume adds each amount to the target, cancellation is
 * never reported, and progress and status callbacks are ignored.
 */
package xpath;

final class ForwardingSink implements ProgressSink {
    final Accumulator target;
    ForwardingSink(Accumulator accumulator) {
        target=accumulator;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onProgress(int count, long amount) {
    }

    @Override
    public void onStatus(int max) {
    }

    @Override
    public void consume(long amount) {
        target.add(amount);
    }
}
