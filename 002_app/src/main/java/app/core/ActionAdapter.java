/*
 * Adapts the Sender interface to CompileAction: send casts its argument to CompileAction and
 * passes it to execute, which runs the action at once on the calling thread. Neither method
 * catches anything, so the long throws lists let every checked exception the action's run can
 * raise reach the caller of send unchanged. The compiler passed to the constructor is kept in a
 * field for the adapter's lifetime.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;
import arc.exception.TransientFailure;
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
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

public class ActionAdapter implements Sender {
    final ObjectRefCompiler compiler;

    public ActionAdapter(ObjectRefCompiler context) {
        this.compiler = context;
    }

    public void execute(CompileAction action)
            throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, TransientFailure, ExSyntaxError, XPath.ExInvalid, IOException {
        // Runs synchronously, with no retry or wrapping: a TransientFailure or server exception
        // thrown here ends execute at once.
        action.run();
    }

    @Override
    public void send(Object package_)
            throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, TransientFailure, ExSyntaxError, XPath.ExInvalid, IOException {
        // A non-CompileAction argument makes this cast throw ClassCastException before anything
        // runs; a null argument passes the cast and then fails at action.run() with a
        // NullPointerException.
        execute((CompileAction) package_);
    }
}
