package app.core;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlStringWriter;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The assets an export profile runs over: those that the selection's query (the uid of the
 * AssetInfo it is given, a where clause) finds on the server, read a page at a time with
 * asset.query (action get-meta). Each asset's record is its metadata document (the state the
 * profile's conditions and layout read), its name, path, type and content.
 */
public class ExportWriter implements RecordStream, Cloneable {

	/** Assets read per asset.query call. */
	public static final int PAGE_SIZE = 100;

	private final String where;

	private final ServerConnection connection;

	private LinkedList<AssetInfo> page = new LinkedList<AssetInfo>();

	/** The index (from 1) of the next page to read, or -1 when all are read. */
	private long next = 1;

	private long size = -1;

	public ExportWriter(AssetInfo selection, ServerConnection connection) {
		this.where = selection.getUid();
		this.connection = connection;
	}

	@Override
	public boolean hasMore() {
		try {
			fill();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
		return !page.isEmpty();
	}

	@Override
	public AssetInfo readPart(int part) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		fill();
		return part < page.size() ? page.get(part) : null;
	}

	@Override
	public AssetInfo readNext() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		fill();
		return page.isEmpty() ? null : page.removeFirst();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ExportWriter w = (ExportWriter) super.clone();
		w.page = new LinkedList<AssetInfo>(page);
		return w;
	}

	/**
	 * @return the number of assets the query finds.
	 */
	@Override
	public long getSize() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		if (size == -1) {
			XmlStringWriter args = new XmlStringWriter();
			if (where != null) {
				args.add("where", where);
			}
			args.add("action", "count");
			size = connection.invoke("asset.query", args.build()).longValue("value", 0L);
		}
		return size;
	}

	/**
	 * @return the content size of the current asset.
	 */
	@Override
	public long getPosition() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		AssetInfo current = readPart(0);
		return current == null ? 0 : current.getRevisionSize();
	}

	/**
	 * Reads the next page when this one is used up.
	 */
	private void fill() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
		if (!page.isEmpty() || next == -1) {
			return;
		}
		XmlStringWriter args = new XmlStringWriter();
		if (where != null) {
			args.add("where", where);
		}
		args.add("idx", next);
		args.add("size", PAGE_SIZE);
		args.add("action", "get-meta");
		XmlDoc.Element reply = connection.invoke("asset.query", args.build());
		List<XmlDoc.Element> assets = reply.elements("asset");
		if (assets != null) {
			for (XmlDoc.Element a : assets) {
				String name = a.value("name");
				AssetInfo info = new AssetInfo(a.longValue("@id"), name, new SimpleMimeType(a.value("type", "content/unknown")), a.value("namespace"),
						a.value("path"), AssetParser.parseAssetInfo(connection, null, a.element("content")), a);
				info.setLocked(a.booleanValue("collection", false));
				page.add(info);
			}
		}
		next = reply.longValue("cursor/next", -1L);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
