package app.core;

import static org.junit.jupiter.api.Assertions.*;

import arc.mf.client.RemoteServer;
import arc.mf.dti.agent.server.RoutingTable;
import arc.xml.XmlDoc;
import arc.xml.XmlStringWriter;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.mediaflux.MediafluxServer;

/**
 * route.create/.check/.describe, route.list and remote.service through the agent's ServiceDispatcher,
 * against the Mediaflux server stand-in.
 */
class RouteServicesTest {

	static MediafluxServer stand;
	static int port;
	static String sid;
	static List<String> added = new ArrayList<>();

	@BeforeAll
	static void start() throws Throwable {
		stand = new MediafluxServer();
		stand.addUser("system", "manager", "secret");
		port = stand.start(0);
		ServerConnection c = RemoteServer.create(0, "127.0.0.1", port).getConnection();
		sid = c.invoke("system.logon", "<domain>system</domain><user>manager</user><password>secret</password>").value("session");
		if (!ServiceDispatcher.services.containsKey("route.create")) {
			List<Object> before = new ArrayList<>(ServiceDispatcher.services.keySet());
			RouteCommands.registerRouteCommands();
			for (Object k : ServiceDispatcher.services.keySet()) {
				if (!before.contains(k)) {
					added.add((String) k);
				}
			}
		}
	}

	@AfterAll
	static void stop() {
		added.forEach(ServiceDispatcher.services::remove);
		stand.stop();
	}

	/** The result of a service call, as the dispatcher writes it. */
	static XmlDoc.Element call(String session, String service, String args) throws Throwable {
		XmlDoc.Element in = new XmlDoc().parse("<service name=\"" + service + "\" session=\"" + session + "\"><args>" + args + "</args></service>");
		XmlStringWriter w = new XmlStringWriter();
		ServiceDispatcher.executeRequest(null, in, w);
		return new XmlDoc().parse(w.getText()).element("reply/result");
	}

	static String route(int p) {
		return "<protocol>http</protocol><host>127.0.0.1</host><port>" + p + "</port>";
	}

	@Test
	void createCheckDescribeAndList() throws Throwable {
		XmlDoc.Element created = call(sid, "route.create", route(port) + "<check>true</check>");
		assertEquals(String.valueOf(port), created.value("route/@port"));
		assertNull(created.element("route/error"));

		XmlDoc.Element checked = call(sid, "route.check", "");
		assertEquals("127.0.0.1", checked.value("route/@host"));
		assertNull(checked.element("route/error"));

		XmlDoc.Element described = call(sid, "route.describe", "");
		assertEquals("127.0.0.1", described.value("route/host"));
		assertEquals(String.valueOf(port), described.value("route/port"));
		assertEquals("http", described.value("route/protocol"));

		XmlDoc.Element listed = call(sid, "route.list", "");
		assertTrue(listed.values("route/port").contains(String.valueOf(port)));
	}

	@Test
	void remoteServiceSendsInputFileAndWritesOutputFile(@TempDir Path dir) throws Throwable {
		String session = sid;
		call(session, "route.create", route(port));
		File in = dir.resolve("in.txt").toFile();
		Files.writeString(in.toPath(), "through the agent");
		XmlDoc.Element created = call(session, "remote.service", "<service>asset.create</service>"
				+ "<args><namespace>/route</namespace><name>in.txt</name><ctype>text/plain</ctype></args>"
				+ "<input>" + in.getPath() + "</input>");
		String id = created.value("id");
		assertNotNull(id);

		File out = dir.resolve("out.txt").toFile();
		call(session, "remote.service", "<service>asset.content.get</service><args><id>" + id + "</id></args>"
				+ "<output>" + out.getPath() + "</output>");
		assertEquals("through the agent", Files.readString(out.toPath()));
	}

	@Test
	void routeToAClosedPortReportsItsErrorAndUnknownSessionsHaveNoRoute() throws Throwable {
		int closed;
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		XmlDoc.Element checked = call("no-server", "route.create", route(closed) + "<check>true</check>");
		assertNotNull(checked.element("route/error"));
		assertTrue(checked.value("route/error/message").contains("Connect"), checked.value("route/error/message"));

		assertThrows(RoutingTable.ExNoRoute.class, () -> call("unknown-session", "route.describe", ""));

		// a proxy that wants a login: route.check says so
		try (ServerSocket proxy = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			Thread answer = new Thread(() -> {
				try (java.net.Socket s = proxy.accept()) {
					s.getOutputStream().write("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"p\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				} catch (java.io.IOException e) {
				}
			});
			answer.start();
			call("behind-proxy", "route.create", route(port) + "<proxy><host>127.0.0.1</host><port>" + proxy.getLocalPort() + "</port></proxy>");
			XmlDoc.Element viaProxy = call("behind-proxy", "route.check", "");
			assertEquals("proxy-auth", viaProxy.value("route/error/@type"), viaProxy.toString());
		}
	}
}
