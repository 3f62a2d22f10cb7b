/*
 * Like ProgressSink but with no session: onBytes throws ExTerminated once the compiler is
 * terminated and otherwise passes the byte count to notifyProgressFor. isCancelled always returns
 * false, and the step and index callbacks do nothing.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;
import arc.export.matching.ObjectRefCompiler;

public class TerminationSink implements ProgressListener2 {
    final ObjectRefCompiler compiler;

    public TerminationSink(ObjectRefCompiler context) {
        this.compiler = context;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onStep(int offset, long processed) {
    }

    @Override
    public void onIndex(int processed) {
    }

    @Override
    public void onBytes(long processed) throws ObjectRefCompiler.ExTerminated {
        if(compiler.isTerminated())
            throw new ObjectRefCompiler.ExTerminated();
        ObjectRefCompiler.notifyProgressFor(compiler, processed);
    }
}
