package arc.mf.client;

import static org.junit.jupiter.api.Assertions.*;

import app.core.ArchiveDirectory;
import app.core.Attachment;
import app.core.ContentStreamHandler;
import app.core.DimeMessage;
import app.core.ServerConnection;
import arc.xml.XmlDoc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.mediaflux.MediafluxServer;

/**
 * The Mediaflux client (RemoteServer, ServerConnection, the DIME transport) against the server stand-in.
 */
class RemoteServerTest {

	private MediafluxServer stand;
	private RemoteServer server;

	@BeforeEach
	void start() throws Exception {
		stand = new MediafluxServer();
		stand.addUser("system", "manager", "secret");
		server = RemoteServer.create(0, "127.0.0.1", stand.start(0));
	}

	@AfterEach
	void stop() {
		stand.stop();
	}

	private ServerConnection logon(String password) throws Throwable {
		ServerConnection c = server.getConnection();
		XmlDoc.Element r = c.invoke("system.logon", "<domain>system</domain><user>manager</user><password>" + password + "</password>");
		c.logon(r.value("session"));
		return c;
	}

	/** Collects the one output of a call. */
	static class Collector extends ContentStreamHandler {
		String type;
		byte[] data;

		@Override
		protected void handle(ArchiveDirectory in, String contentType) throws Throwable {
			type = contentType;
			data = in.readAllBytes();
		}
	}

	@Test
	void createQueryAndFetchContent() throws Throwable {
		ServerConnection c = logon("secret");
		byte[] text = "hello, stand-in".getBytes(StandardCharsets.UTF_8);
		XmlDoc.Element created = c.invoke("asset.create", "<namespace>/test</namespace><name>hello.txt</name><ctype>text/plain</ctype>",
				new Attachment("text/plain", new ByteArrayInputStream(text), null), null);
		String id = created.value("id");

		XmlDoc.Element found = c.invoke("asset.query", "<where>namespace&gt;='/' and name='hello.txt' and asset has content</where>");
		assertEquals(id, found.value("id"));

		Collector out = new Collector();
		XmlDoc.Element got = c.invoke("asset.content.get", "<id>" + id + "</id>", (Attachment) null, out);
		assertEquals("text/plain", out.type);
		assertArrayEquals(text, out.data);
		assertEquals("hello.txt", got.value("asset/name"));
	}

	@Test
	void serverErrorsArriveAsClientExceptions() throws Throwable {
		assertThrows(ServerClient.ExAuthenticationFailure.class, () -> logon("wrong"));

		ServerConnection c = logon("secret");
		ServerClient.ExServer e = assertThrows(ServerClient.ExServer.class, () -> c.invoke("asset.get", "<id>999</id>"));
		assertEquals("arc.mf.server.Asset$ExNotFound", e.error());

		// An output the call did not ask for.
		c.invoke("asset.create", "<name>x</name>", new Attachment("text/plain", new ByteArrayInputStream(new byte[] { 1 }), null), null);
		assertThrows(ServerClient.ExServer.class, () -> c.invoke("asset.content.get", "<id>" + c.invoke("asset.query", "<where>name='x'</where>").value("id") + "</id>"));

		ServerConnection stale = server.getConnection();
		stale.logon("no-such-session");
		assertThrows(ServerClient.ExSessionInvalid.class, () -> stale.invoke("server.ping", null));
	}

	@Test
	void aDimeRecordArrivingByteByByteIsRead() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.write(0x0E);
		d.write(0x10);
		d.writeShort(0);
		d.writeShort(3);
		d.writeShort(8);
		d.writeInt(2);
		d.writeBytes("abc\0text/xmlhi\0\0");
		InputStream slow = new FilterInputStream(new ByteArrayInputStream(b.toByteArray())) {
			@Override
			public int read(byte[] buf, int off, int len) throws IOException {
				return super.read(buf, off, Math.min(len, 1));
			}
		};
		assertEquals("text/xml", new DimeMessage(slow).nextPart().getContentType());
	}
}
