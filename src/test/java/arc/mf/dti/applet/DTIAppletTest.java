package arc.mf.dti.applet;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;

import applet.AppletHost;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent-launcher applet with the real agent: it downloads the agent's jar from a loopback HTTP
 * server (with the page's cookie, checking the CRC the server sends), starts it, passes a request to it, reconnects to it when
 * launched again, and terminates it. Needs a display (run the tests under xvfb-run).
 */
class DTIAppletTest {

	@TempDir
	static Path home;

	static String userHome;
	static HttpServer http;
	static AtomicInteger downloads = new AtomicInteger();

	@BeforeAll
	static void serveAgent() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		byte[] jar = agentJar(home.resolve("served.jar").toFile());
		CRC32 crc = new CRC32();
		crc.update(jar);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/dti/dtiagent.jar", ex -> {
			if (!"session=s1".equals(ex.getRequestHeaders().getFirst("Cookie"))) {
				ex.sendResponseHeaders(403, -1);
				ex.close();
				return;
			}
			downloads.incrementAndGet();
			ex.getResponseHeaders().set("arc.check.sum", Long.toHexString(crc.getValue()));
			ex.getResponseHeaders().set("Last-Modified", "Thu, 10 Dec 2026 00:00:00 GMT");
			ex.sendResponseHeaders(200, jar.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(jar);
			}
		});
		http.start();
	}

	@AfterAll
	static void stop() {
		if (http != null) {
			http.stop(0);
			System.setProperty("user.home", userHome);
		}
	}

	/**
	 * A jar that runs the agent from this build's classes (dti.jar is only packed after the tests).
	 */
	static byte[] agentJar(File f) throws Exception {
		StringBuilder cp = new StringBuilder();
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			cp.append(new File(e).toURI().toURL()).append(' ');
		}
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "arc.mf.dti.agent.DTI");
		m.getMainAttributes().put(Attributes.Name.CLASS_PATH, cp.toString().trim());
		new JarOutputStream(new FileOutputStream(f), m).close();
		return Files.readAllBytes(f.toPath());
	}

	static DTIApplet applet(Map<String, String> replies) throws Exception {
		URL base = new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/dti/");
		DTIApplet a = AppletHost.host(new DTIApplet(), base);
		a.setResponseListener(replies::put);
		a.setCookie("session=s1");
		assertTrue(a.canCallMethods());
		a.setAgentDownloadPath(base + "dtiagent.jar");
		for (int i = 0; i < 600 && a.agentPortNumber() < 0 && a.agentFailure() == null; i++) {
			Thread.sleep(100);
		}
		assertNull(a.agentFailure());
		return a;
	}

	static String reply(Map<String, String> replies, String id) throws Exception {
		for (int i = 0; i < 200 && !replies.containsKey(id); i++) {
			Thread.sleep(50);
		}
		return replies.get(id);
	}

	@Test
	void launchRequestReconnectTerminate() throws Exception {
		Map<String, String> replies = new ConcurrentHashMap<>();
		DTIApplet first = applet(replies);
		int port = first.agentPortNumber();
		assertTrue(port > 0);
		assertEquals(1, downloads.get());
		assertTrue(Files.isRegularFile(home.resolve(".Arcitecta/DTI/dtiagent.jar")));

		first.sendRequestToAgent("agent.version", "r1");
		assertTrue(reply(replies, "r1").contains("<version>"), replies.toString());
		first.sendRequestToAgent("<request><service name=\"agent.ping\"/></request>", "r2");
		assertTrue(reply(replies, "r2").contains("<reply type=\"result\""), replies.toString());

		// A second applet finds the agent running: no download, same port.
		DTIApplet second = applet(replies);
		assertEquals(port, second.agentPortNumber());
		assertEquals(1, downloads.get());
		assertTrue(second.reconnectToAgent());

		second.terminateAgent();
		assertEquals(-1, second.agentPortNumber());
		boolean stopped = false;
		for (int i = 0; i < 100 && !stopped; i++) {
			Thread.sleep(100);
			stopped = !first.reconnectToAgent();
		}
		assertTrue(stopped, "the agent still answers");
	}
}
