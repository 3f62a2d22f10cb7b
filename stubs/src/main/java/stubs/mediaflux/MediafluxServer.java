package stubs.mediaflux;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * STAND-IN for the Mediaflux server. This project does not rebuild the Mediaflux server; this small
 * loopback HTTP server answers the services that the DTI agent and applet call, from the assets it
 * holds in memory (metadata and content), so that the program's client can be run and tested.
 *
 * <p>Wire format (the one that arc.mf.client.RemoteServer sends): an HTTP POST to {@link #PATH} whose
 * body is a DIME message. Its first record (media type text/xml or application/x-gzip) holds
 * {@code <request><service name= session= seq= data-out-min= data-out-max=><args>..</args>
 * <attachment><size/>..</attachment>*</service></request>}; the further records are the inputs.
 * The reply is a DIME message: first {@code <response><reply type="result"><result>..</result>
 * <attachment type="content" id=><type/><size/></attachment>*</reply></response>} or
 * {@code <response><reply type="error"><error>CLASS</error><sclass/>*<message/><stack/></reply></response>},
 * then one record per output.
 *
 * <p>Start: {@code java stubs/src/main/java/stubs/mediaflux/MediafluxServer.java -port 0 -user system:manager:change_me};
 * it prints the port it listens on (127.0.0.1).
 */
public class MediafluxServer
{
	/** The path that requests are posted to. */
	public static final String PATH = "/__mflux_svc__";

	/** Session lifetime told to the client, in seconds. */
	public static final int SESSION_TIMEOUT = 1800;

	/* ---------------------------------------------------------------- */
	/* State                                                             */
	/* ---------------------------------------------------------------- */

	private HttpServer _http;
	private Map<String,String> _users = new LinkedHashMap<String,String>();
	private Map<String,String> _sessions = Collections.synchronizedMap(new LinkedHashMap<String,String>());
	private Map<Long,Asset> _assets = new TreeMap<Long,Asset>();
	private TreeSet<String> _namespaces = new TreeSet<String>();
	private Map<Long,byte[]> _tickets = new LinkedHashMap<Long,byte[]>();
	private Map<Long,Element> _tasks = new LinkedHashMap<Long,Element>();
	private AtomicLong _ids = new AtomicLong(1000);

	/**
	 * An asset: metadata and (optionally) content.
	 */
	static class Asset
	{
		long id;
		int version = 1;
		String namespace;
		String name;
		String type;
		String description;
		boolean collection;
		Long parent;
		String meta = "";
		byte[] content;
		String ctype;
		String cext;
		long ctime = System.currentTimeMillis();
		long mtime = ctime;
		boolean locked;

		String path()
		{
			return name == null ? null : (namespace.equals("/") ? "" : namespace) + "/" + name;
		}
	}

	/**
	 * A server error: becomes the error form of the reply.
	 */
	static class ExServiceError extends Exception
	{
		final String errorClass;

		ExServiceError(String errorClass, String message)
		{
			super(message);
			this.errorClass = errorClass;
		}
	}

	/**
	 * What a service call produced: the result XML and its outputs.
	 */
	static class Call
	{
		final String session;
		final Element args;
		final List<byte[]> inputs;
		final List<String[]> outputTypes = new ArrayList<String[]>();
		final List<byte[]> outputs = new ArrayList<byte[]>();
		final int maxOutputs;
		final StringBuilder result = new StringBuilder();

		Call(String session, Element args, List<byte[]> inputs, int maxOutputs)
		{
			this.session = session;
			this.args = args;
			this.inputs = inputs;
			this.maxOutputs = maxOutputs;
		}

		void output(String type, String ext, byte[] data) throws ExServiceError
		{
			if (outputs.size() >= maxOutputs) {
				throw new ExServiceError("arc.mf.server.Service$ExOutputNotRequested",
						"The service produces an output, but the request asked for " + maxOutputs);
			}
			outputTypes.add(new String[] { type, ext });
			outputs.add(data);
		}

		void add(String name, Object value)
		{
			add(name, null, value);
		}

		void add(String name, String[] attrs, Object value)
		{
			element(result, name, attrs, value);
		}
	}

	/* ---------------------------------------------------------------- */
	/* Start and stop                                                    */
	/* ---------------------------------------------------------------- */

	/**
	 * Adds a user that may log on.
	 */
	public synchronized void addUser(String domain, String user, String password)
	{
		_users.put(domain + ":" + user, password);
	}

	/**
	 * Binds 127.0.0.1 on the given port (0: a free port) and starts answering.
	 *
	 * @return the port listened on.
	 */
	public int start(int port) throws IOException
	{
		_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		_http.createContext(PATH, this::exchange);
		_http.start();
		return _http.getAddress().getPort();
	}

	public void stop()
	{
		if (_http != null) {
			_http.stop(0);
			_http = null;
		}
	}

	public static void main(String[] args) throws Exception
	{
		int port = 0;
		MediafluxServer server = new MediafluxServer();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-port")) {
				port = Integer.parseInt(args[++i]);
			} else if (args[i].equals("-user")) {
				String[] u = args[++i].split(":", 3);
				if (u.length != 3) {
					throw new IllegalArgumentException("-user takes DOMAIN:USER:PASSWORD");
				}
				server.addUser(u[0], u[1], u[2]);
			} else {
				throw new IllegalArgumentException("Usage: MediafluxServer [-port N] [-user DOMAIN:USER:PASSWORD]*");
			}
		}
		int p = server.start(port);
		System.out.println("Mediaflux stand-in listening on 127.0.0.1:" + p + PATH);
	}

	/* ---------------------------------------------------------------- */
	/* HTTP and DIME                                                     */
	/* ---------------------------------------------------------------- */

	private void exchange(HttpExchange ex) throws IOException
	{
		try {
			if (!ex.getRequestMethod().equals("POST")) {
				ex.sendResponseHeaders(405, -1);
				return;
			}
			List<String> types = new ArrayList<String>();
			List<byte[]> records = readDime(ex.getRequestBody(), types);
			byte[] reply = answer(records, types);
			ex.getResponseHeaders().set("Content-Type", "application/dime");
			ex.sendResponseHeaders(200, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		} catch (Throwable t) {
			byte[] msg = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(400, msg.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(msg);
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Reads the records of a DIME message (chunked records are joined).
	 */
	static List<byte[]> readDime(InputStream in0, List<String> types) throws IOException
	{
		DataInputStream in = new DataInputStream(in0);
		List<byte[]> records = new ArrayList<byte[]>();
		ByteArrayOutputStream chunks = null;
		String type = null;
		while (true) {
			int b0 = in.read();
			if (b0 == -1) {
				if (chunks != null) {
					throw new EOFException("DIME message ends inside a chunked record");
				}
				throw new EOFException("DIME message ends before its last record");
			}
			if ((b0 >> 3) != 1) {
				throw new IOException("Not a DIME version 1 record");
			}
			boolean end = (b0 & 2) != 0;
			boolean chunked = (b0 & 1) != 0;
			in.read();
			int optLen = in.readUnsignedShort();
			int idLen = in.readUnsignedShort();
			int typeLen = in.readUnsignedShort();
			long dataLen = in.readInt() & 0xffffffffL;
			skip(in, optLen + pad(optLen));
			skip(in, idLen + pad(idLen));
			byte[] tb = new byte[typeLen];
			in.readFully(tb);
			skip(in, pad(typeLen));
			byte[] data = new byte[(int) dataLen];
			in.readFully(data);
			skip(in, pad(dataLen));
			if (chunks == null) {
				type = new String(tb, StandardCharsets.US_ASCII);
				chunks = new ByteArrayOutputStream();
			}
			chunks.write(data);
			if (!chunked) {
				records.add(chunks.toByteArray());
				types.add(type);
				chunks = null;
				if (end) {
					return records;
				}
			}
		}
	}

	private static void skip(DataInputStream in, long n) throws IOException
	{
		while (n-- > 0) {
			if (in.read() == -1) {
				throw new EOFException("Unexpected end of DIME message");
			}
		}
	}

	private static int pad(long n)
	{
		int p = (int) (n % 4);
		return p == 0 ? 0 : 4 - p;
	}

	/**
	 * Writes one DIME record with the media type given.
	 */
	static void writeDimeRecord(OutputStream out, String type, byte[] data, boolean begin, boolean end) throws IOException
	{
		byte[] tb = type.getBytes(StandardCharsets.US_ASCII);
		out.write((1 << 3) | (begin ? 4 : 0) | (end ? 2 : 0));
		out.write(0x10);
		out.write(new byte[] { 0, 0, 0, 0, (byte) (tb.length >> 8), (byte) tb.length });
		long n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.write(tb);
		out.write(new byte[pad(tb.length)]);
		out.write(data);
		out.write(new byte[pad(n)]);
	}

	/* ---------------------------------------------------------------- */
	/* The envelope                                                      */
	/* ---------------------------------------------------------------- */

	private byte[] answer(List<byte[]> records, List<String> types) throws Exception
	{
		if (records.isEmpty()) {
			throw new IOException("Empty request");
		}
		byte[] xml = records.get(0);
		if ("application/x-gzip".equals(types.get(0))) {
			xml = new java.util.zip.GZIPInputStream(new ByteArrayInputStream(xml)).readAllBytes();
		}
		Element request = parse(xml);
		Element service = child(request, "service");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Call call = null;
		StringBuilder reply = new StringBuilder("<response>");
		try {
			if (service == null) {
				throw new ExServiceError("arc.mf.server.Request$ExInvalid", "Missing request service element");
			}
			String name = service.getAttribute("name");
			String session = service.getAttribute("session");
			int max = intOr(service.getAttribute("data-out-max"), 0);
			Element args = child(service, "args");
			call = new Call(session, args, records.subList(1, records.size()), max);
			execute(name, call);
			reply.append("<reply type=\"result\"><result>").append(call.result).append("</result>");
			for (int i = 0; i < call.outputs.size(); i++) {
				String[] t = call.outputTypes.get(i);
				reply.append("<attachment type=\"content\" id=\"").append(i + 1).append("\">");
				element(reply, "type", new String[] { "ext", t[1] }, t[0]);
				element(reply, "size", null, call.outputs.get(i).length);
				reply.append("</attachment>");
			}
			reply.append("</reply></response>");
		} catch (Throwable t) {
			call = null;
			reply.setLength(0);
			reply.append("<response><reply type=\"error\">");
			String cls = t instanceof ExServiceError ? ((ExServiceError) t).errorClass : t.getClass().getName();
			element(reply, "error", null, cls);
			element(reply, "sclass", null, "java.lang.Exception");
			element(reply, "message", null, t.getMessage() == null ? String.valueOf(t) : t.getMessage());
			StringWriter st = new StringWriter();
			t.printStackTrace(new java.io.PrintWriter(st));
			element(reply, "stack", null, st.toString());
			reply.append("</reply></response>");
		}
		int n = call == null ? 0 : call.outputs.size();
		writeDimeRecord(out, "text/xml", reply.toString().getBytes(StandardCharsets.UTF_8), true, n == 0);
		for (int i = 0; i < n; i++) {
			writeDimeRecord(out, call.outputTypes.get(i)[0], call.outputs.get(i), false, i == n - 1);
		}
		return out.toByteArray();
	}

	/* ---------------------------------------------------------------- */
	/* Services                                                          */
	/* ---------------------------------------------------------------- */

	private synchronized void execute(String service, Call c) throws Exception
	{
		if (service.equals("system.logon")) {
			logon(c);
			return;
		}
		if (c.session == null || !_sessions.containsKey(c.session)) {
			throw new ExServiceError("arc.mf.server.Session$ExSessionInvalid", "Session is not valid");
		}
		switch (service) {
		case "server.ping":
			c.add("server-time", System.currentTimeMillis());
			break;
		case "service.execute":
			serviceExecute(c);
			break;
		case "asset.create":
			c.add("id", create(c));
			break;
		case "asset.set":
			set(c, asset(c.args, "id"));
			break;
		case "asset.destroy":
			for (String id : values(c.args, "id")) {
				_assets.remove(asset(id).id);
			}
			break;
		case "asset.get":
			for (String id : values(c.args, "id")) {
				Asset a = asset(id);
				describe(c.result, a);
				if (c.maxOutputs > c.outputs.size() && a.content != null) {
					c.output(a.ctype, a.cext, a.content);
				}
			}
			break;
		case "asset.lock":
			asset(c.args, "id").locked = true;
			break;
		case "asset.query":
			query(c);
			break;
		case "asset.content.get":
			content(c, asset(c.args, "id"));
			break;
		case "asset.content.size":
			contentSize(c);
			break;
		case "asset.values.get":
			values(c);
			break;
		case "asset.check.sum.get":
			checkSum(c);
			break;
		case "asset.namespace.list":
			namespaceList(c);
			break;
		case "asset.namespace.exists":
			c.add("exists", new String[] { "namespace", value(c.args, "namespace") }, _namespaces.contains(ns(value(c.args, "namespace"))));
			break;
		case "asset.namespace.create":
			createNamespace(ns(required(c.args, "namespace")), "true".equals(attr(c.args, "namespace", "all")));
			break;
		case "asset.namespace.store.name":
			// The store of a namespace not yet made is that of its parent: all assets are in one store here.
			required(c.args, "namespace");
			c.add("store", "data");
			break;
		case "asset.export.record":
			break;
		case "asset.transcode":
			transcode(c);
			break;
		case "asset.archive.create":
			archive(c);
			break;
		case "geo.kml.create":
			kml(c);
			break;
		case "geo.shapefile.create.assets":
			shapefile(c);
			break;
		case "server.task.named.begin":
			c.add("task", beginTask(value(c.args, "name")));
			break;
		case "server.task.named.complete":
		case "server.task.named.end":
			task(c.args).setAttribute("state", service.endsWith("end") ? "completed" : "executing");
			break;
		case "server.io.write":
			if (c.inputs.isEmpty()) {
				throw new ExServiceError("arc.mf.server.Service$ExInputRequired", "server.io.write requires an input");
			}
			long t = _ids.incrementAndGet();
			_tickets.put(t, c.inputs.get(0));
			c.add("ticket", t);
			break;
		case "system.session.task.describe":
			taskDescribe(c);
			break;
		case "asset.meta.transform.provider.describe":
			c.result.append("<provider name=\"XSLT\">");
			for (Asset a : _assets.values()) {
				if ("application/arc-fcp-xslt".equals(a.type)) {
					c.add("profile", new String[] { "name", a.name }, null);
				}
			}
			c.result.append("</provider>");
			break;
		default:
			throw new ExServiceError("arc.mf.server.Services$ExServiceNotFound", "No such service: " + service);
		}
	}

	private void logon(Call c) throws ExServiceError
	{
		String key = value(c.args, "domain") + ":" + value(c.args, "user");
		String pw = value(c.args, "password");
		if (pw == null || !pw.equals(_users.get(key))) {
			throw new ExServiceError("arc.mf.authentication.Authentication$ExFailure", "Authentication failure");
		}
		String sid = value(c.args, "sid");
		if (sid == null || !_sessions.containsKey(sid)) {
			sid = Long.toHexString(_ids.incrementAndGet() * 7919L) + Long.toHexString(System.nanoTime());
			_sessions.put(sid, key);
		}
		c.add("session", new String[] { "id", String.valueOf(_ids.incrementAndGet()), "timeout", String.valueOf(SESSION_TIMEOUT) }, sid);
	}

	private void serviceExecute(Call c) throws Exception
	{
		Element svc = child(c.args, "service");
		if (svc == null) {
			throw new ExServiceError("arc.mf.server.Service$ExMissingArgument", "Missing argument 'service'");
		}
		List<byte[]> inputs = new ArrayList<byte[]>(c.inputs);
		for (String t : values(c.args, "input-ticket")) {
			byte[] data = _tickets.remove(Long.parseLong(t));
			if (data == null) {
				throw new ExServiceError("arc.mf.server.Service$ExInvalidTicket", "No such input ticket: " + t);
			}
			inputs.add(data);
		}
		boolean background = child(c.args, "background") != null;
		int outputs = background ? 0 : intOr(svc.getAttribute("outputs"), 0);
		Call nested = new Call(c.session, svc, inputs, outputs);
		String name = svc.getAttribute("name");
		long task = background ? beginTask(value(c.args, "description")) : 0;
		execute(name, nested);
		if (background) {
			_tasks.get(task).setAttribute("state", "completed");
			c.add("id", task);
			return;
		}
		c.result.append("<reply service=\"").append(esc(name)).append("\"><response>").append(nested.result).append("</response></reply>");
		for (int i = 0; i < nested.outputs.size(); i++) {
			String[] t = nested.outputTypes.get(i);
			c.output(t[0], t[1], nested.outputs.get(i));
		}
	}

	private long create(Call c) throws Exception
	{
		Asset a = new Asset();
		a.id = _ids.incrementAndGet();
		String ns = value(c.args, "namespace");
		a.namespace = ns(ns == null ? "/" : ns);
		if (!_namespaces.contains(a.namespace) && !a.namespace.equals("/")) {
			if ("false".equals(attr(c.args, "namespace", "create"))) {
				throw new ExServiceError("arc.mf.server.Namespace$ExNotFound", "Namespace '" + a.namespace + "' does not exist");
			}
			createNamespace(a.namespace, true);
		}
		a.name = value(c.args, "name");
		if (a.name != null && find(a.path()) != null) {
			throw new ExServiceError("arc.mf.server.Asset$ExExists", "An asset named '" + a.path() + "' already exists");
		}
		a.collection = "true".equals(value(c.args, "collection"));
		String pid = value(c.args, "pid");
		a.parent = pid == null ? null : asset(pid).id;
		fields(a, c);
		_assets.put(a.id, a);
		return a.id;
	}

	private void set(Call c, Asset a) throws Exception
	{
		if ("true".equals(value(c.args, "replace-all-meta"))) {
			a.meta = "";
		}
		if (value(c.args, "name") != null) {
			a.name = value(c.args, "name");
		}
		fields(a, c);
		a.version++;
		a.mtime = System.currentTimeMillis();
	}

	/**
	 * The fields that asset.create and asset.set share.
	 */
	private void fields(Asset a, Call c) throws Exception
	{
		if (value(c.args, "type") != null) {
			a.type = value(c.args, "type");
		}
		if (value(c.args, "description") != null) {
			a.description = value(c.args, "description");
		}
		Element meta = child(c.args, "meta");
		if (meta != null) {
			a.meta += inner(meta);
		}
		String url = value(c.args, "url");
		if (!c.inputs.isEmpty()) {
			a.content = c.inputs.get(0);
		} else if (url != null) {
			try (InputStream in = new java.net.URL(url).openStream()) {
				a.content = in.readAllBytes();
			}
		}
		if (a.content != null) {
			String ctype = value(c.args, "ctype");
			a.ctype = ctype != null ? ctype : a.ctype != null ? a.ctype : a.type != null ? a.type : "content/unknown";
			String cext = value(c.args, "cext");
			if (cext != null) {
				a.cext = cext;
			} else if (a.cext == null && a.name != null && a.name.lastIndexOf('.') > 0) {
				a.cext = a.name.substring(a.name.lastIndexOf('.') + 1);
			}
		}
	}

	private void describe(StringBuilder sb, Asset a)
	{
		sb.append("<asset id=\"").append(a.id).append("\" version=\"").append(a.version).append("\">");
		element(sb, "type", null, a.type);
		element(sb, "namespace", null, a.namespace);
		element(sb, "path", null, a.path());
		element(sb, "name", null, a.name);
		element(sb, "description", null, a.description);
		element(sb, "ctime", new String[] { "millisec", String.valueOf(a.ctime) }, date(a.ctime));
		element(sb, "stime", null, a.mtime);
		if (a.collection) {
			element(sb, "collection", null, "true");
		}
		if (a.locked) {
			element(sb, "lock", null, "true");
		}
		sb.append("<meta>").append(a.meta).append("</meta>");
		if (a.content != null) {
			sb.append("<content id=\"").append(a.version).append("\">");
			element(sb, "type", new String[] { "ext", a.cext }, a.ctype);
			element(sb, "size", new String[] { "units", "bytes" }, a.content.length);
			element(sb, "csum", new String[] { "base", "16" }, crc(a.content));
			sb.append("</content>");
		}
		sb.append("</asset>");
	}

	private void content(Call c, Asset a) throws ExServiceError
	{
		if (a.content == null) {
			throw new ExServiceError("arc.mf.server.Asset$ExNoContent", "Asset " + a.id + " has no content");
		}
		describe(c.result, a);
		c.output(a.ctype, a.cext, a.content);
	}

	private void contentSize(Call c) throws ExServiceError
	{
		long total = 0;
		int n = 0;
		for (String id : values(c.args, "id")) {
			Asset a = asset(id);
			if (a.content != null) {
				total += a.content.length;
				n++;
			}
		}
		String type = value(c.args, "type");
		c.add("total", new String[] { "nb", String.valueOf(n), "type", type == null ? "application/zip" : type }, total);
	}

	private void values(Call c) throws ExServiceError
	{
		Asset a = asset(c.args, "id");
		c.result.append("<asset id=\"").append(a.id).append("\">");
		for (Element x : children(c.args, "xpath")) {
			String path = text(x);
			String ename = x.getAttribute("ename");
			c.add(ename.isEmpty() ? path : ename, field(a, path));
		}
		c.result.append("</asset>");
	}

	private void checkSum(Call c) throws ExServiceError
	{
		String id = required(c.args, "id");
		Asset a = id.startsWith("path=") ? find(id.substring(5)) : _assets.get(Long.parseLong(id));
		if (a == null || a.content == null) {
			c.add("exists", false);
			return;
		}
		c.add("exists", true);
		c.add("csum", new String[] { "length", String.valueOf(a.content.length) }, crc(a.content));
	}

	private void namespaceList(Call c) throws ExServiceError
	{
		String parent = ns(value(c.args, "namespace") == null ? "/" : value(c.args, "namespace"));
		namespace(parent);
		String prefix = parent.equals("/") ? "/" : parent + "/";
		c.result.append("<namespace path=\"").append(esc(parent)).append("\">");
		for (String n : _namespaces) {
			if (n.startsWith(prefix) && n.indexOf('/', prefix.length()) == -1) {
				c.add("namespace", n.substring(prefix.length()));
			}
		}
		c.result.append("</namespace>");
	}

	private void query(Call c) throws Exception
	{
		String where = value(c.args, "where");
		List<Asset> hits = new ArrayList<Asset>();
		Query q = where == null ? null : new Query(where);
		for (Asset a : _assets.values()) {
			if (q == null || q.matches(a)) {
				hits.add(a);
			}
		}
		int idx = intOr(value(c.args, "idx"), 1);
		int size = intOr(value(c.args, "size"), 100);
		List<Asset> page = hits.subList(Math.min(idx - 1, hits.size()), Math.min(idx - 1 + size, hits.size()));
		String action = value(c.args, "action");
		if (action == null) {
			action = "get-id";
		}
		switch (action) {
		case "count":
			c.add("value", hits.size());
			return;
		case "sum":
		case "max":
			long v = action.equals("max") ? Long.MIN_VALUE : 0;
			for (Asset a : hits) {
				String f = field(a, value(c.args, "xpath"));
				long x = f == null ? 0 : Long.parseLong(f);
				v = action.equals("max") ? Math.max(v, x) : v + x;
			}
			c.add("value", hits.isEmpty() && action.equals("max") ? null : v);
			return;
		case "get-id":
			for (Asset a : page) {
				c.add("id", new String[] { "version", String.valueOf(a.version) }, a.id);
			}
			break;
		case "get-meta":
			for (Asset a : page) {
				describe(c.result, a);
			}
			break;
		case "get-value":
			for (Asset a : page) {
				c.result.append("<asset id=\"").append(a.id).append("\" version=\"").append(a.version).append("\">");
				for (Element x : children(c.args, "xpath")) {
					String ename = x.getAttribute("ename");
					c.add(ename.isEmpty() ? text(x) : ename, field(a, text(x)));
				}
				c.result.append("</asset>");
			}
			break;
		case "get-values":
			StringBuilder csv = new StringBuilder();
			List<Element> xs = children(c.args, "xpath");
			for (int i = 0; i < xs.size(); i++) {
				String ename = xs.get(i).getAttribute("ename");
				csv.append(i == 0 ? "" : ",").append(csv(ename.isEmpty() ? text(xs.get(i)) : ename));
			}
			csv.append('\n');
			for (Asset a : page) {
				for (int i = 0; i < xs.size(); i++) {
					csv.append(i == 0 ? "" : ",").append(csv(field(a, text(xs.get(i)))));
				}
				csv.append('\n');
			}
			c.output("text/csv", "csv", csv.toString().getBytes(StandardCharsets.UTF_8));
			break;
		default:
			throw new ExServiceError("arc.mf.server.Service$ExInvalidArgument", "Unsupported action: " + action);
		}
		int next = idx - 1 + page.size() < hits.size() ? idx + page.size() : -1;
		c.result.append("<cursor>");
		c.add("count", page.size());
		if (next != -1) {
			c.add("next", next);
		}
		c.add("total", hits.size());
		c.result.append("</cursor>");
	}

	private void transcode(Call c) throws ExServiceError
	{
		Asset a = asset(c.args, "id");
		Element t = child(c.args, "transcode");
		String to = t == null ? value(c.args, "atype") : value(t, "to");
		if (a.content == null) {
			throw new ExServiceError("arc.mf.server.Asset$ExNoContent", "Asset " + a.id + " has no content");
		}
		if (to != null && !to.equals(a.ctype) && !"true".equals(value(c.args, "allow-same-mime"))) {
			throw new ExServiceError("arc.mf.server.Transcode$ExNoTranscoder", "No transcoder from '" + a.ctype + "' to '" + to + "'");
		}
		c.output(a.ctype, a.cext, a.content);
	}

	private void archive(Call c) throws Exception
	{
		String where = value(c.args, "where");
		Query q = where == null ? null : new Query(where);
		String prefix = value(c.args, "remove-path-prefix");
		boolean versions = "true".equals(value(c.args, "include-version-numbers"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String id : values(c.args, "id")) {
				zipAsset(zip, asset(id), prefix, versions);
			}
			if (q != null) {
				for (Asset a : _assets.values()) {
					if (q.matches(a)) {
						zipAsset(zip, a, prefix, versions);
					}
				}
			}
		}
		String format = value(c.args, "format");
		if (format != null && !format.equals("zip")) {
			throw new ExServiceError("arc.mf.server.Archive$ExUnsupportedFormat", "The stand-in writes zip archives only, not '" + format + "'");
		}
		c.output("application/zip", "zip", bytes.toByteArray());
	}

	private static void zipAsset(ZipOutputStream zip, Asset a, String prefix, boolean versions) throws IOException
	{
		if (a.content == null) {
			return;
		}
		String path = a.name == null ? a.namespace + "/__asset_id__" + a.id : a.path();
		if (prefix != null && path.startsWith(prefix)) {
			path = path.substring(prefix.length());
		}
		if (versions) {
			path += ".v" + a.version;
		}
		zip.putNextEntry(new ZipEntry(path.replaceFirst("^/+", "")));
		zip.write(a.content);
		zip.closeEntry();
	}

	private void kml(Call c) throws Exception
	{
		String where = value(c.args, "where");
		Query q = where == null ? null : new Query(where);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>");
		for (Asset a : _assets.values()) {
			if (q == null || q.matches(a)) {
				sb.append("<Placemark>");
				element(sb, "name", null, a.name == null ? String.valueOf(a.id) : a.name);
				element(sb, "description", null, a.description);
				sb.append("</Placemark>");
			}
		}
		sb.append("</Document></kml>");
		c.output("application/vnd.google-earth.kml+xml", "kml", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A point shapefile (assets.shp, .shx, .dbf in a zip) of the assets that match: each asset's point is
	 * the latitude and longitude elements of its metadata; the table holds its id and name.
	 */
	private void shapefile(Call c) throws Exception
	{
		String geometry = value(c.args, "geometry");
		if (geometry != null && !geometry.equals("point")) {
			throw new ExServiceError("arc.mf.geo.Shapefile$ExUnsupportedGeometry", "The stand-in writes point shapefiles only, not '" + geometry + "'");
		}
		String where = value(c.args, "where");
		Query q = where == null ? null : new Query(where);
		List<Asset> hits = new ArrayList<Asset>();
		List<double[]> points = new ArrayList<double[]>();
		java.util.regex.Pattern lat = java.util.regex.Pattern.compile("<latitude>([^<]+)</latitude>");
		java.util.regex.Pattern lon = java.util.regex.Pattern.compile("<longitude>([^<]+)</longitude>");
		for (Asset a : _assets.values()) {
			java.util.regex.Matcher y = lat.matcher(a.meta), x = lon.matcher(a.meta);
			if ((q == null || q.matches(a)) && y.find() && x.find()) {
				hits.add(a);
				points.add(new double[] { Double.parseDouble(x.group(1).trim()), Double.parseDouble(y.group(1).trim()) });
			}
		}
		if (hits.isEmpty()) {
			throw new ExServiceError("arc.mf.geo.Shapefile$ExNoGeometry", "No asset that matches has a point (latitude and longitude)");
		}
		int n = hits.size();
		java.nio.ByteBuffer shp = shapeHeader(100 + 28 * n, points), shx = shapeHeader(100 + 8 * n, points);
		for (int i = 0; i < n; i++) {
			shx.order(java.nio.ByteOrder.BIG_ENDIAN).putInt((100 + 28 * i) / 2).putInt(10);
			shp.order(java.nio.ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(10);
			shp.order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(points.get(i)[0]).putDouble(points.get(i)[1]);
		}
		String[][] fields = { { "ID", "N", "18" }, { "NAME", "C", "64" } };
		java.nio.ByteBuffer dbf = java.nio.ByteBuffer.allocate(32 + 32 * fields.length + 1 + n * 83 + 1).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		java.time.LocalDate today = java.time.LocalDate.now();
		dbf.put((byte) 3).put((byte) (today.getYear() - 1900)).put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth());
		dbf.putInt(n).putShort((short) (32 + 32 * fields.length + 1)).putShort((short) 83).put(new byte[20]);
		for (String[] f : fields) {
			dbf.put(java.util.Arrays.copyOf(f[0].getBytes(StandardCharsets.US_ASCII), 11)).put((byte) f[1].charAt(0)).put(new byte[4]);
			dbf.put((byte) Integer.parseInt(f[2])).put((byte) 0).put(new byte[14]);
		}
		dbf.put((byte) 0x0D);
		for (Asset a : hits) {
			String name = a.name == null ? "" : a.name;
			dbf.put((byte) ' ').put(String.format("%18d%-64.64s", a.id, name).getBytes(StandardCharsets.ISO_8859_1));
		}
		dbf.put((byte) 0x1A);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			String[] names = { "assets.shp", "assets.shx", "assets.dbf" };
			java.nio.ByteBuffer[] data = { shp, shx, dbf };
			for (int i = 0; i < names.length; i++) {
				zip.putNextEntry(new ZipEntry(names[i]));
				zip.write(data[i].array());
				zip.closeEntry();
			}
		}
		c.output("application/zip", "zip", bytes.toByteArray());
	}

	/**
	 * The 100-byte header of a point shapefile (.shp or .shx) of the given length, in a buffer of that length.
	 */
	private static java.nio.ByteBuffer shapeHeader(int length, List<double[]> points)
	{
		double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		for (double[] p : points) {
			x0 = Math.min(x0, p[0]);
			y0 = Math.min(y0, p[1]);
			x1 = Math.max(x1, p[0]);
			y1 = Math.max(y1, p[1]);
		}
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(length);
		b.putInt(9994).put(new byte[20]).putInt(length / 2);
		b.order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(1).putDouble(x0).putDouble(y0).putDouble(x1).putDouble(y1).put(new byte[32]);
		return b;
	}

	private long beginTask(String name) throws Exception
	{
		long id = _ids.incrementAndGet();
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element t = d.createElement("task");
		t.setAttribute("name", name == null ? "" : name);
		t.setAttribute("state", "executing");
		t.setAttribute("start", String.valueOf(System.currentTimeMillis()));
		_tasks.put(id, t);
		return id;
	}

	private Element task(Element args) throws ExServiceError
	{
		String id = required(args, "id");
		Element t = _tasks.get(Long.parseLong(id));
		if (t == null) {
			throw new ExServiceError("arc.mf.server.Task$ExNotFound", "No such task: " + id);
		}
		return t;
	}

	private void taskDescribe(Call c) throws ExServiceError
	{
		Element t = task(c.args);
		long start = Long.parseLong(t.getAttribute("start"));
		c.result.append("<task id=\"").append(value(c.args, "id")).append("\" type=\"named\">");
		c.add("name", t.getAttribute("name"));
		c.add("start-time", date(start));
		c.add("state", t.getAttribute("state"));
		c.add("exec-time", new String[] { "units", "sec" }, (System.currentTimeMillis() - start) / 1000.0);
		c.result.append("</task>");
	}

	/* ---------------------------------------------------------------- */
	/* Assets and namespaces                                             */
	/* ---------------------------------------------------------------- */

	private void createNamespace(String ns, boolean all) throws ExServiceError
	{
		String parent = ns.substring(0, Math.max(ns.lastIndexOf('/'), 0));
		if (!parent.isEmpty() && !_namespaces.contains(parent)) {
			if (!all) {
				throw new ExServiceError("arc.mf.server.Namespace$ExNotFound", "Namespace '" + parent + "' does not exist");
			}
			createNamespace(parent, true);
		}
		_namespaces.add(ns);
	}

	private void namespace(String ns) throws ExServiceError
	{
		if (!ns(ns).equals("/") && !_namespaces.contains(ns(ns))) {
			throw new ExServiceError("arc.mf.server.Namespace$ExNotFound", "Namespace '" + ns + "' does not exist");
		}
	}

	private static String ns(String ns)
	{
		if (ns == null) {
			return null;
		}
		ns = ns.startsWith("/") ? ns : "/" + ns;
		return ns.length() > 1 && ns.endsWith("/") ? ns.substring(0, ns.length() - 1) : ns;
	}

	private Asset find(String path)
	{
		String p = ns(path);
		for (Asset a : _assets.values()) {
			if (p.equals(a.path())) {
				return a;
			}
		}
		return null;
	}

	private Asset asset(Element args, String name) throws ExServiceError
	{
		return asset(required(args, name));
	}

	/**
	 * The asset an id argument names: a number, or path=NAMESPACE/NAME.
	 */
	private Asset asset(String id) throws ExServiceError
	{
		Asset a;
		if (id.startsWith("path=")) {
			a = find(id.substring(5));
		} else {
			try {
				a = _assets.get(Long.parseLong(id.trim()));
			} catch (NumberFormatException e) {
				throw new ExServiceError("arc.mf.server.Service$ExInvalidArgument", "Not an asset id: " + id);
			}
		}
		if (a == null) {
			throw new ExServiceError("arc.mf.server.Asset$ExNotFound", "Asset '" + id + "' does not exist");
		}
		return a;
	}

	/**
	 * The value of a field named as asset.query's and asset.values.get's xpath arguments name it.
	 */
	private static String field(Asset a, String path)
	{
		if (path == null) {
			return null;
		}
		switch (path) {
		case "id":
			return String.valueOf(a.id);
		case "version":
			return String.valueOf(a.version);
		case "name":
		case "aname":
			return a.name;
		case "namespace":
			return a.namespace;
		case "path":
			return a.path();
		case "type":
			return a.type;
		case "description":
			return a.description;
		case "ctype":
		case "content/type":
			return a.ctype;
		case "csize":
		case "content/size":
			return a.content == null ? null : String.valueOf(a.content.length);
		case "stime":
		case "mtime":
			return String.valueOf(a.mtime);
		case "ctime":
			return String.valueOf(a.ctime);
		default:
			return null;
		}
	}

	/**
	 * A where clause: terms FIELD OP VALUE and 'asset has content', joined by and/or, with
	 * parentheses and not. namespace>='X' matches X and the namespaces below it.
	 */
	class Query
	{
		private final String _text;
		private int _pos;

		Query(String text) throws ExServiceError
		{
			_text = text;
			// Check the syntax once, against no asset.
			parse(null);
		}

		boolean matches(Asset a) throws ExServiceError
		{
			return parse(a);
		}

		private boolean parse(Asset a) throws ExServiceError
		{
			_pos = 0;
			boolean r = or(a);
			skipSpace();
			if (_pos < _text.length()) {
				throw syntax();
			}
			return r;
		}

		private boolean or(Asset a) throws ExServiceError
		{
			boolean r = and(a);
			while (word("or")) {
				r = and(a) | r;
			}
			return r;
		}

		private boolean and(Asset a) throws ExServiceError
		{
			boolean r = term(a);
			while (word("and")) {
				r = term(a) & r;
			}
			return r;
		}

		private boolean term(Asset a) throws ExServiceError
		{
			skipSpace();
			if (word("not")) {
				return !term(a);
			}
			if (_pos < _text.length() && _text.charAt(_pos) == '(') {
				_pos++;
				boolean r = or(a);
				skipSpace();
				if (_pos >= _text.length() || _text.charAt(_pos) != ')') {
					throw syntax();
				}
				_pos++;
				return r;
			}
			if (word("asset")) {
				if (!word("has") || !word("content")) {
					throw syntax();
				}
				return a != null && a.content != null;
			}
			String f = token();
			skipSpace();
			String op = null;
			for (String o : new String[] { ">=", "<=", "!=", "=", ">", "<" }) {
				if (_text.startsWith(o, _pos)) {
					op = o;
					break;
				}
			}
			if (f.isEmpty() || op == null) {
				throw syntax();
			}
			_pos += op.length();
			String v = value();
			if (a == null) {
				return false;
			}
			String x = f.equals("namespace") ? a.namespace : field(a, f);
			if (f.equals("namespace")) {
				v = ns(v);
				if (op.equals(">=")) {
					return x.equals(v) || x.startsWith(v.equals("/") ? "/" : v + "/");
				}
			}
			if (x == null) {
				return op.equals("!=");
			}
			int cmp = compare(x, v);
			switch (op) {
			case "=":
				return cmp == 0;
			case "!=":
				return cmp != 0;
			case ">=":
				return cmp >= 0;
			case "<=":
				return cmp <= 0;
			case ">":
				return cmp > 0;
			default:
				return cmp < 0;
			}
		}

		private int compare(String x, String v)
		{
			try {
				return Long.compare(Long.parseLong(x), Long.parseLong(v));
			} catch (NumberFormatException e) {
				return x.compareTo(v);
			}
		}

		private boolean word(String w)
		{
			skipSpace();
			int end = _pos + w.length();
			if (_text.regionMatches(true, _pos, w, 0, w.length()) && (end == _text.length() || !Character.isLetterOrDigit(_text.charAt(end)))) {
				_pos = end;
				return true;
			}
			return false;
		}

		private String token()
		{
			int start = _pos;
			while (_pos < _text.length() && (Character.isLetterOrDigit(_text.charAt(_pos)) || "-_/:.".indexOf(_text.charAt(_pos)) >= 0)) {
				_pos++;
			}
			return _text.substring(start, _pos);
		}

		private String value() throws ExServiceError
		{
			skipSpace();
			if (_pos < _text.length() && (_text.charAt(_pos) == '\'' || _text.charAt(_pos) == '"')) {
				char q = _text.charAt(_pos++);
				StringBuilder sb = new StringBuilder();
				while (_pos < _text.length() && _text.charAt(_pos) != q) {
					char ch = _text.charAt(_pos++);
					if (ch == '\\' && _pos < _text.length()) {
						ch = _text.charAt(_pos++);
					}
					sb.append(ch);
				}
				if (_pos >= _text.length()) {
					throw syntax();
				}
				_pos++;
				return sb.toString();
			}
			int start = _pos;
			while (_pos < _text.length() && !Character.isWhitespace(_text.charAt(_pos)) && _text.charAt(_pos) != ')') {
				_pos++;
			}
			if (start == _pos) {
				throw syntax();
			}
			return _text.substring(start, _pos);
		}

		private void skipSpace()
		{
			while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos))) {
				_pos++;
			}
		}

		private ExServiceError syntax()
		{
			return new ExServiceError("arc.mf.server.query.Query$ExSyntaxError", "Syntax error in query at " + _pos + ": " + _text);
		}
	}

	/* ---------------------------------------------------------------- */
	/* XML                                                               */
	/* ---------------------------------------------------------------- */

	static Element parse(byte[] xml) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
	}

	static Element child(Element parent, String name)
	{
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	static List<Element> children(Element parent, String name)
	{
		List<Element> r = new ArrayList<Element>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && n.getNodeName().equals(name)) {
					r.add((Element) n);
				}
			}
		}
		return r;
	}

	static String text(Element e)
	{
		return e == null ? null : e.getTextContent().trim();
	}

	static String value(Element parent, String name)
	{
		return text(child(parent, name));
	}

	static List<String> values(Element parent, String name)
	{
		List<String> r = new ArrayList<String>();
		for (Element e : children(parent, name)) {
			r.add(text(e));
		}
		return r;
	}

	static String attr(Element parent, String name, String attr)
	{
		Element e = child(parent, name);
		return e == null || !e.hasAttribute(attr) ? null : e.getAttribute(attr);
	}

	static String required(Element parent, String name) throws ExServiceError
	{
		String v = value(parent, name);
		if (v == null || v.isEmpty()) {
			throw new ExServiceError("arc.mf.server.Service$ExMissingArgument", "Missing argument '" + name + "'");
		}
		return v;
	}

	/**
	 * The children of an element, as XML text.
	 */
	static String inner(Element e) throws Exception
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter sw = new StringWriter();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				t.transform(new DOMSource(n), new StreamResult(sw));
			}
		}
		return sw.toString();
	}

	static void element(StringBuilder sb, String name, String[] attrs, Object value)
	{
		sb.append('<').append(name);
		for (int i = 0; attrs != null && i < attrs.length; i += 2) {
			if (attrs[i + 1] != null) {
				sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
			}
		}
		if (value == null) {
			sb.append("/>");
		} else {
			sb.append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
		}
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String csv(String s)
	{
		return s == null ? "" : "\"" + s.replace("\"", "\"\"") + "\"";
	}

	private static int intOr(String s, int dflt)
	{
		return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
	}

	private static String crc(byte[] data)
	{
		CRC32 crc = new CRC32();
		crc.update(data);
		return Long.toHexString(crc.getValue());
	}

	private static String date(long millis)
	{
		return new java.text.SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date(millis));
	}
}
