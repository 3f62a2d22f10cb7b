/*
 * Builds an asset.namespace.create request for a path under the configured namespace, after asking
 * the server whether that namespace already exists. The request is returned unexecuted and
 * unreleased, so the caller runs and releases it; a null result means there is nothing to create.
 */
package xpath;

import app.core.ServerConnection;
import arc.xml.XmlStringWriter;

import arc.exception.TransientFailure;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.net.ConnectException;

public class NamespaceCreator {
   public static ServiceRequest create(final ServerConnection session, final ImportSettings settings, final String namespace) throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
      final String normalized = FileUtils.normalizeSeparators(namespace);
      final String path;

      // Without settings or a namespace the path is rooted at "/"; e.g. namespace "/data" and a
      // normalized "a/b" give "/data/a/b".
      if(settings == null || settings.getNamespace() == null)
         path = '/' + normalized;
      else
         path = settings.getNamespace() + '/' + normalized;

      XmlStringWriter w = new XmlStringWriter();

      w.writeAttributedTextElement("namespace",
                                   new String[] { "all", "true" },
                                   path);

      // The existence check uses only the path, so the XML above is built even when null is then
      // returned.
      if(namespaceExists(session, path))
         return null;

      return new ServiceRequest(session, "asset.namespace.create", w.toXmlString(), 0);
   }

   /**
    * Asks the server about the full path with one asset.namespace.exists call.
    */
   private static boolean namespaceExists(final ServerConnection session, final String namespace) throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
      try {
         XmlStringWriter w = new XmlStringWriter();

         w.writeTextElement("namespace",
                            namespace);

         // A reply without an exists element counts as false, so creation goes ahead.
         return session.execute("asset.namespace.exists",
                                w.toXmlString()).getBoolean("exists",
                                                            false);
      } catch(ConnectException ce) {
         // Connection refusal is reported as a TransientFailure instead of a plain IOException.
         throw new TransientFailure(ce);
      }
   }
}
