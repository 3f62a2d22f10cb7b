/*
 * A progress listener that reacts only to byte counts. onBytes stops work by throwing ExTerminated
 * once the compiler reports termination; otherwise it forwards the processed count to the
 * ServerSession, when there is one, and then to ObjectRefCompiler.notifyProgressFor. isCancelled
 * always answers false, and the step and index callbacks do nothing, so termination reaches
 * callers only through the exception thrown from onBytes.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;
import arc.export.matching.ObjectRefCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

public class ProgressSink implements ProgressListener2 {
    final ServerSession listener;
    final ObjectRefCompiler compiler;

    public ProgressSink(ObjectRefCompiler context, ServerSession listener) {
        this.compiler = context;
        this.listener = listener;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onStep(int offset, long length) {
    }

    @Override
    public void onIndex(int processed) {
    }

    @Override
    public void onBytes(long processed)
            throws ObjectRefCompiler.ExTerminated, DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        // Checked before any report, so once termination is seen, no further progress reaches the
        // session or the compiler.
        if (compiler.isTerminated())
            throw new ObjectRefCompiler.ExTerminated();
        // With a null session, only the compiler is notified.
        if (listener != null) {
            // The first argument is always 0L; the processed byte count is passed as the second.
            listener.update(0L, processed);
        }
        ObjectRefCompiler.notifyProgressFor(compiler, processed);
    }
}
