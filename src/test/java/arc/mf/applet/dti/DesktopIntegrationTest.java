package arc.mf.applet.dti;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import arc.mf.client.RemoteServer;
import arc.xml.XmlDoc;
import arc.xml.XmlStringWriter;

import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import applet.AppletHost;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.mediaflux.MediafluxServer;
import xpath.AgentTask;
import xpath.CountFilesTask;
import xpath.JobRegistry;
import xpath.Task2;
import xpath.VersionInfo;

/**
 * The desktop-integration applet, hosted as a page would host it (code base: the Mediaflux stand-in),
 * one test per group of the page's calls. Needs a display (run the tests under xvfb-run).
 */
class DesktopIntegrationTest {

	@TempDir
	static Path dir;

	static MediafluxServer stand;
	static app.core.ServerConnection server;
	static String sid;
	static DesktopIntegration di;
	static String config;

	@BeforeAll
	static void host() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		stand = new MediafluxServer();
		stand.addUser("system", "manager", "secret");
		int port = stand.start(0);
		server = RemoteServer.create(0, "127.0.0.1", port).getConnection();
		sid = server.invoke("system.logon", "<domain>system</domain><user>manager</user><password>secret</password>").value("session");
		server.logon(sid);
		config = System.getProperty("arcitecta.config");
		System.setProperty("arcitecta.config", dir.resolve("config").toString());
		URL base = new URL("http://127.0.0.1:" + port + "/");
		di = AppletHost.host(new DesktopIntegration(), base);
		di.setHttpCookie("session=" + sid);
	}

	@AfterAll
	static void stop() {
		if (di != null) {
			di.stop();
			stand.stop();
			if (config == null) {
				System.clearProperty("arcitecta.config");
			} else {
				System.setProperty("arcitecta.config", config);
			}
		}
	}

	static File folder(String name) throws Exception {
		File d = dir.resolve(name).toFile();
		new File(d, "sub").mkdirs();
		Files.writeString(new File(d, "a.txt").toPath(), "alpha\n");
		Files.writeString(new File(d, "sub/b.txt").toPath(), "beta beta\n");
		// files written a moment ago are still settling: the import would wait for them
		new File(d, "a.txt").setLastModified(System.currentTimeMillis() - 3600000L);
		new File(d, "sub/b.txt").setLastModified(System.currentTimeMillis() - 3600000L);
		return d;
	}

	static String ticket(long t) {
		return "<args><ticket>" + t + "</ticket></args>";
	}

	static long ticketOf(String result) throws Exception {
		return new XmlDoc().parse(result).longValue("ticket");
	}

	/** Waits for the job to end; returns its description. */
	static XmlDoc.Element await(long t) throws Exception {
		for (int i = 0; i < 200 && di.statusOfJob(ticket(t)).matches("waiting|preparing|executing"); i++) {
			Thread.sleep(25);
		}
		return new XmlDoc().parse(di.describeJob(ticket(t)));
	}

	@Test
	void fileSystemCalls() throws Exception {
		File d = folder("fs");
		assertTrue(di.listRootDirectories().contains("<name>Work Area</name><path>" + di.workAreaPath() + "</path>"));
		String all = di.listFilesAndDirectories(d.getPath());
		assertTrue(all.contains("<directory><name>sub</name>") && all.contains("<file><name>a.txt</name>"), all);
		assertEquals("<result><directory><name>sub</name><path>" + new File(d, "sub") + "</path></directory></result>",
				di.listDirectories(d.getPath()));
		String files = di.listFiles(d.getPath());
		assertTrue(files.contains("<name>a.txt</name>") && !files.contains("sub"), files);
		assertTrue(di.fileExists(new File(d, "a.txt").getPath()));
		assertFalse(di.fileExists(new File(d, "sub").getPath()));
		assertTrue(di.directoryExists(new File(d, "sub").getPath()));
		assertEquals(4, di.numberOfFiles(d.getPath()));
		XmlDoc.Element count = await(ticketOf(di.countFiles(d.getPath())));
		assertEquals("completed", count.value("@status"));
		assertEquals(2, count.longValue("nb-files"));
		assertEquals(16, count.longValue("size"));
		assertEquals("<result><can-delete>true</can-delete></result>", di.canDeleteFileOrDirectory(d.getPath()));
		assertEquals("<result><nb-directories>2</nb-directories><nb-files>2</nb-files></result>",
				di.deleteFileOrDirectory(d.getPath()));
		assertFalse(d.exists());
	}

	@Test
	void jobsRegistry() throws Exception {
		File d = folder("jobs");
		long t = ticketOf(di.countReadableFiles(d.getPath()));
		assertEquals("count-readable-files", await(t).value("@type"));
		assertEquals("completed", di.statusOfJob(ticket(t)));
		assertTrue(di.describeAllJobs().contains("<job id=\"" + t + "\""));
		assertTrue(di.removeJob(ticket(t)));
		assertNull(di.describeJob(ticket(t)));
		assertNull(di.statusOfJob(ticket(t)));

		long u = ticketOf(di.countFiles(d.getPath()));
		await(u);
		di.terminateJob("<args><ticket>" + u + "</ticket><remove>true</remove></args>");
		assertFalse(di.describeAllJobs().contains("<job id=\"" + u + "\""));

		// A job terminated before it ran ends "terminated", and is finished: it can be removed.
		CountFilesTask stopped = new CountFilesTask(d, false);
		long v = JobRegistry.addJob(stopped);
		stopped.terminate();
		stopped.submitAndWait();
		assertEquals("terminated", di.statusOfJob(ticket(v)));
		assertTrue(di.removeJob(ticket(v)));
		assertNull(di.statusOfJob(ticket(v)));
	}

	@Test
	void localXmlDb() throws Exception {
		long id = di.createDB("<args><document>projects</document><xml>"
				+ XmlStringWriter.escape("<project><name>Alpha</name><year>2026</year></project>") + "</xml></args>");
		long other = di.createDB("<args><document>projects</document><xml>"
				+ XmlStringWriter.escape("<project><name>Beta</name><year>2026</year></project>") + "</xml></args>");
		assertEquals(id + 1, other);
		String record = "<args><document>projects</document><id>" + id + "</id></args>";
		assertEquals("<project><name>Alpha</name><year>2026</year></project>", di.retrieveDB(record));
		di.updateDB("<args><document>projects</document><id>" + id + "</id><xml>"
				+ XmlStringWriter.escape("<project><name>Alpha</name><year>2027</year></project>") + "</xml></args>");
		assertEquals("<results><id>" + id + "</id></results>",
				di.searchDB("<args><document>projects</document><xpath>project[year='2027']</xpath></args>"));
		assertEquals("<results><id>" + id + "</id><id>" + other + "</id></results>",
				di.searchDB("<args><document>projects</document><xpath>project/name</xpath></args>"));
		di.deleteDB(record);
		assertThrows(arc.mf.applet.dti.db.XmlDB.ExNotFound.class, () -> di.retrieveDB(record));
		assertThrows(arc.xml.xpath.ExSyntaxError.class,
				() -> di.searchDB("<args><document>projects</document><xpath>year=</xpath></args>"));
	}

	@Test
	void launchExternalApplication() throws Exception {
		assertTrue(di.externalApplicationExists("/bin/sh"));
		assertFalse(di.externalApplicationExists(dir.resolve("no-such-program").toString()));
		File out = dir.resolve("launched.txt").toFile();
		long pid = di.launchExternalApplication("<args><arg>/bin/sh</arg><arg>-c</arg><arg>echo launched &gt; " + out + "</arg></args>");
		assertTrue(pid > 0);
		for (int i = 0; i < 100 && out.length() == 0; i++) {
			Thread.sleep(25);
		}
		assertEquals("launched\n", Files.readString(out.toPath()));
	}

	@Test
	void assetCallsThroughTheServer() throws Exception {
		File d = folder("assets");
		XmlDoc.Element created = await(ticketOf(di.createAsset("asset.create", "<args><namespace>/applet</namespace>"
				+ "<name>a.txt</name><meta><note>one</note></meta><file><path>" + new File(d, "a.txt") + "</path></file></args>")));
		assertEquals("completed", created.value("@status"), created.toString());
		long id = created.longValue("id");
		XmlDoc.Element modified = await(ticketOf(di.modifyAsset("asset.set", "<args><id>" + id + "</id>"
				+ "<file><path>" + new File(d, "sub/b.txt") + "</path></file></args>")));
		assertEquals("completed", modified.value("@status"), modified.toString());
		File to = dir.resolve("downloaded").toFile();
		XmlDoc.Element got = await(ticketOf(di.downloadAssets("asset.get", "<args><namespace>/applet</namespace><to>" + to + "</to></args>")));
		assertEquals(1, got.longValue("progress/downloaded"), got.toString());
		assertEquals("beta beta\n", Files.readString(new File(to, "a.txt").toPath()));
		XmlDoc.Element kept = await(ticketOf(di.downloadAssets("asset.get", "<args><id>" + id + "</id><to>" + to + "</to></args>")));
		assertEquals(1, kept.longValue("progress/skipped"), "an existing file is kept unless overwrite is set");

		XmlDoc.Element imported = await(ticketOf(di.importAssets("<args/>", "<args><namespace>/applet/imported</namespace>"
				+ "<meta><note>imported</note></meta><file><path>" + d + "</path></file></args>")));
		assertEquals("completed", imported.value("@status"), imported.toString());
		assertEquals(2, imported.longValue("progress/total/count"));
		assertEquals(java.util.List.of("imported", "imported"), new java.util.ArrayList<>(server.invoke("asset.query",
				"<where>namespace>='/applet/imported'</where><action>get-meta</action>").values("asset/meta/note")));
		// a path that does not exist fails the job, every time, and makes no asset
		for (int i = 0; i < 3; i++) {
			XmlDoc.Element absent = await(ticketOf(di.importAssets("<args/>", "<args><namespace>/applet/absent</namespace>"
					+ "<file><path>" + new File(d, "absent.txt") + "</path></file></args>")));
			assertEquals("error", absent.value("@status"), absent.toString());
			assertTrue(absent.value("error/message").contains("absent.txt (No such file or directory)"), absent.toString());
		}
		assertEquals("0", server.invoke("asset.query", "<where>namespace>='/applet/absent'</where><action>count</action>").value("value"));
		File again = dir.resolve("imported").toFile();
		XmlDoc.Element back = await(ticketOf(di.downloadAssets("asset.get", "<args><namespace>/applet/imported</namespace><to>" + again + "</to></args>")));
		assertEquals(2, back.longValue("progress/downloaded"), back.toString());
		assertEquals("beta beta\n", Files.readString(new File(again, "b.txt").toPath()));

		XmlDoc.Element missing = await(ticketOf(di.createAsset("asset.create", "<args><namespace>/applet</namespace>"
				+ "<name>a.txt</name><file><path>" + new File(d, "a.txt") + "</path></file></args>")));
		assertEquals("error", missing.value("@status"));
		assertTrue(missing.value("error/message").contains("already exists"), missing.toString());
	}

	@Test
	void proxyCookieVersion() throws Exception {
		assertEquals(VersionInfo.getVersion(), di.version());
		assertTrue(di.isReady());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/proxied") ? 407 : 200, -1);
			ex.close();
		});
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort();
			assertTrue(di.requireProxyAuthentication(base + "/proxied"));
			assertFalse(di.requireProxyAuthentication(base + "/open"));
		} finally {
			http.stop(0);
		}
		assertFalse(di.setProxyUser("no-port", "user", "password"));

		// Without the page's session the server refuses the applet's calls.
		di.setHttpCookie("session=unknown");
		try {
			XmlDoc.Element refused = await(ticketOf(di.createAsset("asset.create", "<args><name>refused</name><file><path>"
					+ folder("refused").toPath().resolve("a.txt") + "</path></file></args>")));
			assertEquals("error", refused.value("@status"));
		} finally {
			di.setHttpCookie("session=" + sid);
		}
	}

	@Test
	void aFailedTaskFailsEveryWait() {
		AgentTask agentTask = new AgentTask() {
			@Override
			protected String doWork() throws IOException {
				throw new IOException("no agent");
			}

			@Override
			public String getTaskName() {
				return "failing";
			}
		};
		Task2 task = new Task2() {
			@Override
			public String describe() {
				return "failing";
			}

			@Override
			protected String execute() throws IOException {
				throw new IOException("no file");
			}
		};
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			assertThrows(IOException.class, agentTask::join);
			assertThrows(IOException.class, agentTask::join);
			assertThrows(IOException.class, task::getResult);
			assertThrows(IOException.class, task::getResult);
		});
	}

	@Test
	void everyWaiterGetsTheResult() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		Task2 task = new Task2() {
			@Override
			public String describe() {
				return "slow";
			}

			@Override
			protected String execute() throws IOException {
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				return "done";
			}
		};
		String[] results = new String[2];
		Thread[] waiters = { new Thread(() -> results[0] = task.getResult()), new Thread(() -> results[1] = task.getResult()) };
		for (Thread t : waiters) {
			t.start();
		}
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			while (waiters[0].getState() != Thread.State.WAITING || waiters[1].getState() != Thread.State.WAITING) {
				Thread.sleep(10);
			}
			release.countDown();
			for (Thread t : waiters) {
				t.join();
			}
		});
		assertArrayEquals(new String[] { "done", "done" }, results);
	}
}
