package app.core;

import static org.junit.jupiter.api.Assertions.*;

import arc.mf.dti.agent.DTI;
import arc.mf.dti.agent.client.DTIClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's HTTP server, started in this JVM as RunMode.AGENT starts it (services, routes,
 * NetworkServer on a free port, rendezvous file), called over HTTP.
 */
class AgentServerTest {

	@TempDir
	static Path home;

	static int port;

	@BeforeAll
	static void startAgent() throws Exception {
		CacheConfiguration.setHomeDir(home.toFile());
		registerOnce();
		Thread server = new Thread(() -> NetworkServer.start(0, null, false,
				new RendezvousFile(CacheConfiguration.getRendezvousFile()), DTI::setPortAndSsl), "agent");
		server.setDaemon(true);
		server.start();
		for (int i = 0; i < 100 && DTI.getPort() == null; i++) {
			Thread.sleep(50);
		}
		port = DTI.getPort();
	}

	/** Starts another agent in this JVM on a free port, with its home folder: a client of it. */
	static DTIClient startAgent(Path home) throws Exception {
		return startAgent(home, 0);
	}

	/** Likewise on the port (null: the first free one from 11080, as the program takes it). */
	static DTIClient startAgent(Path home, Integer port) throws Exception {
		CacheConfiguration.setHomeDir(home.toFile());
		registerOnce();
		int[] agentPort = new int[1];
		Thread t = new Thread(() -> NetworkServer.start(port, null, false,
				new RendezvousFile(home.resolve(".rendezvous").toFile()), (p, ssl) -> agentPort[0] = p), "agent");
		t.setDaemon(true);
		t.start();
		for (int i = 0; i < 100 && agentPort[0] == 0; i++) {
			Thread.sleep(50);
		}
		return new DTIClient(agentPort[0]);
	}

	/** Registers the agent's services and routes, unless a test class of this JVM did. */
	static synchronized void registerOnce() {
		if (!ServiceDispatcher.services.containsKey("agent.version")) {
			RunMode.registerServices();
			RunMode.registerRoutes();
		}
	}

	/** The response: status, then headers and body. */
	static String call(String method, String path, String contentType, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http", "localhost", port, path).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bytes);
		}
		String location = c.getHeaderField("Location");
		return status + (location == null ? "" : " " + location) + "\n" + bytes.toString(StandardCharsets.UTF_8);
	}

	static String service(String name) throws Exception {
		return call("POST", "/__svc__", "text/xml; charset=UTF-8", "<request><service name=\"" + name + "\"/></request>");
	}

	@Test
	void rendezvousFileHoldsThePort() {
		RendezvousInfo info = new RendezvousFile(CacheConfiguration.getRendezvousFile()).readPorts();
		assertEquals(port, info.getPort());
		assertEquals(-1, info.getSecurePort());
	}

	@Test
	void agentVersion() throws Exception {
		String r = service("agent.version");
		assertTrue(r.startsWith("200\n"), r);
		assertTrue(r.contains("<reply type=\"result\">"), r);
		assertTrue(r.contains("<version>" + xpath.VersionInfo.getVersion() + "</version>"), r);
		// a body without a Content-Type is read as XML too
		assertTrue(call("POST", "/__svc__", null, "<request><service name=\"agent.version\"/></request>").contains("<version>"));
	}

	/** -ssl: HTTPS with the key that the jar ships (resources/.dtissl), for localhost. */
	@Test
	void httpsFromTheShippedKeystore() throws Exception {
		int[] secure = new int[1];
		Thread t = new Thread(() -> NetworkServer.start(0, null, true, null, (p, ssl) -> secure[0] = ssl), "agent-ssl");
		t.setDaemon(true);
		t.start();
		for (int i = 0; i < 100 && secure[0] == 0; i++) {
			Thread.sleep(50);
		}
		HttpsURLConnection c = (HttpsURLConnection) new URL("https", "localhost", secure[0], "/").openConnection();
		c.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("status page for the Acmeware"));
	}

	@Test
	void agentPingAlsoFromAForm() throws Exception {
		assertTrue(service("agent.ping").contains("<reply type=\"result\">"));
		String form = "--XyZ\r\nContent-Disposition: form-data; name=\"request\"\r\n\r\n"
				+ "<request><service name=\"agent.ping\"/></request>\r\n--XyZ--\r\n";
		String r = call("POST", "/__svc__", "multipart/form-data; boundary=XyZ", form);
		assertTrue(r.contains("<reply type=\"result\">"), r);
	}

	@Test
	void unknownServiceIsAnErrorReply() throws Exception {
		String r = service("no.such.service");
		assertTrue(r.contains("<reply type=\"error\">"), r);
		assertTrue(r.contains("No such service: no.such.service"), r);
	}

	@Test
	void securityPageRedirectsToTheReferrer() throws Exception {
		String r = call("GET", "/__security__?referrer=http%3A%2F%2Fexample.org%2Fa%3Fb%3D1%26c%3D2", null, null);
		assertTrue(r.startsWith("301 http://example.org/a?b=1&c=2\n"), r);
		r = call("GET", "/__security__?application=%3Cb%3EMy+App", null, null);
		assertTrue(r.contains("use &lt;b&gt;My App, as the DTI agent is now trusted"), r);
	}

	@Test
	void statusPageAndUnknownPaths() throws Exception {
		assertTrue(call("GET", "/", null, null).contains("status page for the Acmeware Desktop Integration"));
		assertTrue(call("GET", "/no/such/page", null, null).startsWith("404\n"));
		assertTrue(call("DELETE", "/", null, null).startsWith("501\n"));
	}
}
