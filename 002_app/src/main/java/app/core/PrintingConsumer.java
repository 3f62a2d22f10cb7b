/*
 * Writes one line per consumed item to the stream. The line covers the construct, the collector's
 * name, logical path, encapsulation, metadata and archive-expansion filters. The same arguments
 * then go to the next consumer when one is set. The result comes from that next consumer; without
 * one, consume returns true. finish does nothing and does not reach the next consumer.
 */
package app.core;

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
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A consumer that prints a description of each item to a stream and then
 * passes it on to the next consumer, if any
 */
public class PrintingConsumer implements Options {

  private PrintStream out;

  /**
   * Optional next consumer; null ends the chain here.
   */
  private Options next;

  public PrintingConsumer(PrintStream out, Options next) {
    this.out = out;
    this.next = next;
  }

  @Override
  public boolean consume(MatchCondition construct,
      String path, Collector task, EntrySource remote)
      throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException {
    // prepare output
    StringBuilder sb = new StringBuilder();

    // append general info
    sb.append("Consume: " + path + " ");

    // Example: path /in/a.txt, construct scan, no name, logical path /out, encapsulation text zip,
    // no metadata and no archive filter print "Consume: /in/a.txt [construct: scan, logical: /out,
    // encapsulation: zip]".
    sb.append("[");

    // details like logical path
    sb.append("construct: " + construct.getName());
    // The name is left out when null, while logical path and encapsulation are always written and
    // show null when absent.
    if (task.getName() != null) {
      sb.append(", name: " + task.getName());
    }
    sb.append(", logical: " + task.getLogicalPath());

    // encapsulation and metadata
    sb.append(", encapsulation: " + task.getEncapsulation());
    if (task.hasMetadata()) {
      // Metadata is written as a list of element names in ArrayList's bracketed form, such as [a,
      // raw-xml/b]; a null metadata list prints as null.
      sb.append(", metadata: "
          + metadataSummary(task.getMetadata()));
    }

    // archive filtering
    ArchiveFilter af = task.getArchiveFilter();
    if (af != null) {
      sb.append(", expand-archive");

      // The brace block is written only if a namespace or at least one filter list is set;
      // otherwise just expand-archive appears.
      if ((af.getNamespace() != null)
          || (af.getExpressionFilters() != null)
          || (af.getSuffixFilters() != null)) {
        sb.append(" { ");

        if (af.getNamespace() != null) {
          sb.append("namespace: " + af.getNamespace());
        }

        if (af.getExpressionFilters() != null) {
          Iterator itFilters = af.getExpressionFilters().iterator();
          while (itFilters.hasNext()) {
            FilterRule rule = (FilterRule) itFilters.next();
            // Each rule writes its pattern, followed by its description in parentheses when the
            // description is non-null.
            sb.append(" expression: " + rule.getPattern()
                + ((rule.getDescription() != null) ? (" (" + rule.getDescription()
                    + ")") : ""));
          }
        }

        if (af.getSuffixFilters() != null) {
          Iterator itFilters = af.getSuffixFilters().iterator();
          while (itFilters.hasNext()) {
            FilterRule rule = (FilterRule) itFilters.next();
            sb.append(" suffix: " + rule.getPattern()
                + ((rule.getDescription() != null) ? (" (" + rule.getDescription()
                    + ")") : ""));
          }
        }

        sb.append(" } ");
      }
    }

    sb.append("]");

    // write it out to the stream
    out.println(sb.toString());

    // now give to next
    if (next != null) {
      // Printing happens before forwarding, so an item the next consumer rejects has already been
      // written out.
      return next.consume(construct, path, task, remote);
    } else {
      return true;
    }
  }

  /**
   * Returns null for null input. A raw-xml entry is named raw-xml/ plus its first child's
   * qualified name, and is dropped when that child is null or the lookup throws. Any other entry
   * uses its own qualified name.
   */
  private List metadataSummary(List metas) {
    List result = null;

    if (metas != null) {
      result = new ArrayList();

      // summarize into general metas and xml metas
      XmlDoc.Element meta;
      Iterator itMeta = metas.iterator();
      while (itMeta.hasNext()) {
        meta = (XmlDoc.Element) itMeta.next();

        if (meta.name().equals("raw-xml")) {
          XmlDoc.Element nXml = null;
          try {
            nXml = meta.element(0);
          } catch (Throwable t) {
            // overlook
          }
          if (nXml != null) {
            result.add("raw-xml/" + nXml.qualifiedName());
          }
        } else {
          result.add(meta.qualifiedName());
        }
      }
    }

    return result;
  }

  @Override
  public void finish() {
    // nothing to provide at this stage
  }
}
