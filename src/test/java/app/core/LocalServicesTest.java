package app.core;

import static org.junit.jupiter.api.Assertions.*;

import arc.mf.dti.agent.client.DTIClient;
import arc.xml.XmlDoc;

import java.awt.Desktop;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's local services (task.*, file.*, file.csv.analyze, agent.config.*, service.execute)
 * through /__svc__ of an agent server started in this JVM the way RunMode.AGENT starts it.
 */
class LocalServicesTest {

	@TempDir
	static Path dir;

	static DTIClient agent;

	@BeforeAll
	static void startAgent() throws Exception {
		Path home = Files.createDirectories(dir.resolve("home"));
		agent = AgentServerTest.startAgent(home);
		Files.createDirectories(dir.resolve("tree/sub"));
		Files.writeString(dir.resolve("tree/one.txt"), "hello");
		Files.writeString(dir.resolve("tree/sub/two.txt"), "xyz");
	}

	/** The reply element (type result or error) of a service call. */
	static XmlDoc.Element call(String service, String args) throws Throwable {
		return agent.sendRequest("<request><service name=\"" + service + "\"><args>" + args + "</args></service></request>")
				.element("reply");
	}

	static String path(String name) {
		return "<path>" + dir.resolve(name) + "</path>";
	}

	/** The task as task.describe writes it, once it has ended. */
	static XmlDoc.Element awaitEnd(String id) throws Throwable {
		for (int i = 0; i < 200; i++) {
			XmlDoc.Element task = call("task.describe", "<id>" + id + "</id><get-data>true</get-data>").element("result/task");
			if (!"-1".equals(task.value("@etime"))) {
				return task;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("task " + id + " did not end");
	}

	@Test
	void fileInfoListSearchAndStatistics() throws Throwable {
		assertEquals("5", call("file.info", path("tree/one.txt")).value("result/file/size"));
		XmlDoc.Element missing = call("file.info", path("none.txt"));
		assertEquals("error", missing.value("@type"));
		assertTrue(missing.value("message").startsWith("No such file or directory"));

		XmlDoc.Element list = call("file.list", path("tree")).element("result/task");
		assertEquals("1", list.value("nb-files"));
		assertEquals("one.txt", list.value("files/file/name"));
		assertEquals("sub", list.value("files/directory/name"));
		// without a path it lists the file system roots
		XmlDoc.Element roots = call("file.list", "").element("result/task");
		assertNull(roots.element("directory"));
		assertNotEquals("0", roots.value("total"));

		String search = call("file.search", path("tree") + "<deep>true</deep><pattern>*.txt</pattern>").value("result/id");
		XmlDoc.Element found = awaitEnd(search);
		assertEquals("COMPLETED", found.value("@state"));
		assertEquals("2", found.value("total"));
		assertEquals("8", found.value("total-size"));

		XmlDoc.Element stats = awaitEnd(call("file.statistics", path("tree")).value("result/id"));
		assertEquals("2", stats.value("nb-files"));
		assertEquals("8", stats.value("total-size"));
		assertEquals("0", awaitEnd(call("file.statistics", path("none")).value("result/id")).value("total"));
		// without a path: describing it, and all the tasks, still answers
		XmlDoc.Element whole = awaitEnd(call("file.statistics", "").value("result/id"));
		assertEquals("COMPLETED", whole.value("@state"), whole.toString());
		assertEquals("result", call("task.describe", "").value("@type"));
	}

	@Test
	void longSearchDescribedAbortedAndDiscarded() throws Throwable {
		// two links to their own folder: a deep search that only ends when aborted
		Path loop = Files.createDirectories(dir.resolve("loop"));
		Files.createSymbolicLink(loop.resolve("l1"), Path.of("."));
		Files.createSymbolicLink(loop.resolve("l2"), Path.of("."));
		String id = call("file.search", path("loop") + "<deep>true</deep><pattern>none</pattern>").value("result/id");
		String state = "SUBMITTED";
		for (int i = 0; i < 200 && "SUBMITTED".equals(state); i++, Thread.sleep(50)) {
			state = call("task.describe", "<id>" + id + "</id>").value("result/task/@state");
		}
		assertEquals("RUNNING", state);
		assertNotEquals("0", call("task.count", "").value("result/total"));

		assertEquals("true", call("task.abort", "<id>" + id + "</id>").value("result/aborted"));
		assertEquals("ABORTED", awaitEnd(id).value("@state"));
		assertEquals("false", call("task.abort", "<id>" + id + "</id>").value("result/aborted"));
		assertEquals("true", call("task.discard", "<id>" + id + "</id>").value("result/discarded"));
		// an unknown task id: nothing to describe, abort or discard
		for (String service : new String[] { "task.describe", "task.abort", "task.discard" }) {
			XmlDoc.Element reply = call(service, "<id>" + id + "</id>");
			assertEquals("result", reply.value("@type"));
			assertNull(reply.element("result").getChildren());
		}
	}

	@Test
	void fileOpenWithoutADesktopOrFile() throws Throwable {
		// a missing file: a desktop (under Xvfb) refuses it, without one the agent answers ExNoDesktop
		XmlDoc.Element reply = call("file.open", "<file>" + dir.resolve("tree/none.txt") + "</file>");
		assertEquals("error", reply.value("@type"));
		if (!Desktop.isDesktopSupported()) {
			assertEquals("arc.mf.dti.agent.ApplicationManager$ExNoDesktop", reply.value("error"));
		}
	}

	@Test
	void csvAnalyzePreviewsAndCountsRows() throws Throwable {
		Path csv = dir.resolve("people.csv");
		Files.writeString(csv, "name,note\r\nann,\"Oslo, Rome\"\r\nbob,\"said \"\"hi\"\"\"\r\ncid,x\r\n");
		XmlDoc.Element result = call("file.csv.analyze", "<file>" + csv + "</file><count>true</count>").element("result");
		assertEquals("name", result.value("row[@nb='0']/column[@nb='0']"));
		assertEquals("Oslo, Rome", result.value("row[@nb='1']/column[@nb='1']"));
		assertNull(result.element("row[@nb='2']"));
		assertEquals("4", result.value("row-count"));
		assertEquals("java.io.FileNotFoundException", call("file.csv.analyze", "<file>" + dir.resolve("no.csv") + "</file>").value("error"));
	}

	@Test
	void configSettingsAndCacheFolder() throws Throwable {
		call("agent.config.set", "<app>demo</app><settings><colour>blue</colour></settings>");
		assertEquals("blue", call("agent.config.get", "<app>demo</app>").value("result/settings/colour"));
		assertNull(call("agent.config.get", "<app>other</app>").element("result/settings"));
		call("agent.config.remove", "<app>demo</app>");
		assertNull(call("agent.config.get", "<app>demo</app>").element("result/settings"));

		Path mine = Files.createDirectories(dir.resolve("mycache"));
		call("agent.config.cache.set", "<cache>" + mine + "</cache>");
		assertEquals(mine.toString(), call("agent.config.cache.get", "").value("result/configuration/cache"));
		assertTrue(Files.readString(dir.resolve("home/configuration.xml")).contains("<cache>" + mine + "</cache>"));
		call("agent.config.cache.unset", "");
		String temp = call("agent.config.cache.get", "").value("result/configuration/cache");
		assertNotEquals(mine.toString(), temp);
		// a file refused as the cache folder leaves the configuration as it was
		assertEquals("error", call("agent.config.cache.set", "<cache>" + dir.resolve("tree/one.txt") + "</cache>").value("@type"));
		assertEquals(temp, call("agent.config.cache.get", "").value("result/configuration/cache"));
		assertEquals("result", call("agent.config.set", "<app>demo</app><settings/>").value("@type"));
		assertTrue(Files.isDirectory(mine));
		assertEquals("error", call("agent.config.cache.set", "").value("@type"));
	}

	@Test
	void serviceExecuteRunsANestedService() throws Throwable {
		String nested = "<service name=\"file.info\">" + path("tree/one.txt") + "</service>";
		assertEquals("one.txt", call("service.execute", nested).value("result/file/name"));
		assertEquals("No such service: no.such", call("service.execute", "<service name=\"no.such\"/>").value("message"));
	}

	/**
	 * A cache folder named in configuration.xml survives a restart: saving keeps it and cache.set leaves it.
	 * A second agent on the home folder leaves the running agent's log as it was.
	 */
	@Test
	void configuredCacheFolderKeptAfterARestart() throws Throwable {
		Path mine = Files.createDirectories(dir.resolve("kept"));
		AgentProcessTest process = new AgentProcessTest();
		process.home = Files.createDirectories(dir.resolve("home2"));
		Files.writeString(process.home.resolve("configuration.xml"), "<configuration><cache>" + mine + "</cache></configuration>");
		Process p = process.start("-agent");
		try {
			int port = process.awaitAgent();
			assertTrue(process.start("-agent").waitFor(20, TimeUnit.SECONDS));
			assertTrue(process.log("agent.log").contains("Network: started on ports: " + port), process.log("agent.log"));
			DTIClient second = new DTIClient(port);
			second.sendRequest("<request><service name=\"agent.config.set\"><args><app>a</app><settings/></args></service></request>");
			assertTrue(Files.readString(process.home.resolve("configuration.xml")).contains("<cache>" + mine + "</cache>"));
			second.sendRequest("<request><service name=\"agent.config.cache.set\"><args><cache>" + dir.resolve("other") + "</cache></args></service></request>");
			assertTrue(Files.isDirectory(mine));
			AgentProcessTest.callExiting(port, "agent.terminate");
			assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
		}
	}
}
