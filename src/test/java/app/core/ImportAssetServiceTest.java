package app.core;

import static org.junit.jupiter.api.Assertions.*;

import arc.mf.client.RemoteServer;
import arc.mf.dti.agent.client.DTIClient;
import arc.xml.XmlDoc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.mediaflux.MediafluxServer;

/**
 * asset.import through /__svc__ of an agent started in this JVM, into the Mediaflux server
 * stand-in: a folder tree imported with an import profile (FCP) and a metadata XSLT that are
 * assets of the server.
 */
class ImportAssetServiceTest {

	@TempDir
	static Path dir;

	static MediafluxServer stand;
	static ServerConnection server;
	static String sid;
	static DTIClient agent;

	static final String PROFILE = String.join("\n",
			"profile \"survey\" {",
			"  construct \"scratch\" { match file extension \"tmp\" consume no }",
			"  construct \"sidecar\" { match file extension \"xml\" consume no }",
			"  construct \"data\" {",
			"    match file extension \"dat\"",
			"    type \"application/x-survey\"",
			"    metadata { find extension \"xml\" transform \"survey-xslt\" element \"survey\" }",
			"  }",
			"}");

	static final String XSLT = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:param name=\"targetFilename\"/>"
			+ "<xsl:template match=\"/survey\"><meta><survey-info><site><xsl:value-of select=\"@site\"/></site>"
			+ "<of><xsl:value-of select=\"$targetFilename\"/></of></survey-info></meta></xsl:template></xsl:stylesheet>";

	@BeforeAll
	static void start() throws Throwable {
		stand = new MediafluxServer();
		stand.addUser("system", "manager", "secret");
		int port = stand.start(0);
		server = RemoteServer.create(0, "127.0.0.1", port).getConnection();
		sid = server.invoke("system.logon", "<domain>system</domain><user>manager</user><password>secret</password>").value("session");
		server.logon(sid);
		store("survey", "application/arc-fcp", PROFILE);
		store("survey-xslt", "application/arc-fcp-xslt", XSLT);
		store("broken", "application/arc-fcp", "profile \"broken\" {\n  construct \"c\" {\n    match file size > 3\n  }\n}\n");

		Path home = Files.createDirectories(dir.resolve("home"));
		agent = AgentServerTest.startAgent(home);
		assertEquals("result", call("route.create", "<protocol>http</protocol><host>127.0.0.1</host><port>" + port + "</port>").value("@type"));

		write("survey/a.dat", "alpha");
		write("survey/a.xml", "<survey site=\"North\"><depth>12</depth></survey>");
		write("survey/day1/b.dat", "bravo!");
		write("survey/day1/scratch.tmp", "left out");
		// files changed in the last 30 s are waited for
		try (Stream<Path> all = Files.walk(dir.resolve("survey"))) {
			all.forEach(f -> f.toFile().setLastModified(System.currentTimeMillis() - 60000));
		}
	}

	@AfterAll
	static void stop() {
		stand.stop();
	}

	static void store(String name, String type, String content) throws Throwable {
		File f = dir.resolve(name + ".asset").toFile();
		Files.writeString(f.toPath(), content);
		server.invoke("asset.create", "<namespace>/system/profiles</namespace><name>" + name + "</name><type>" + type + "</type>",
				new FileSource(f), null);
	}

	static void write(String path, String content) throws Exception {
		Path p = dir.resolve(path);
		Files.createDirectories(p.getParent());
		Files.writeString(p, content);
	}

	/** The reply element (type result or error) of a service call in the session. */
	static XmlDoc.Element call(String service, String args) throws Throwable {
		return agent.sendRequest("<request><service name=\"" + service + "\" session=\"" + sid + "\"><args>" + args + "</args></service></request>")
				.element("reply");
	}

	/** Imports the tree with the profile; the task as task.describe writes it once it has ended. */
	static XmlDoc.Element importTree(String profile, String namespace) throws Throwable {
		return importTree("<namespace>" + namespace + "</namespace><profile>" + profile + "</profile>");
	}

	static XmlDoc.Element importTree(String args) throws Throwable {
		return importFiles(args + "<file>" + dir.resolve("survey") + "</file>");
	}

	static XmlDoc.Element importFiles(String args) throws Throwable {
		XmlDoc.Element reply = call("asset.import", args);
		String id = reply.value("result/id");
		assertNotNull(id, reply.toString());
		for (int i = 0; i < 400; i++) {
			XmlDoc.Element task = call("task.describe", "<id>" + id + "</id>").element("result/task");
			if (!"-1".equals(task.value("@etime"))) {
				return task;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("import task " + id + " did not end");
	}

	static XmlDoc.Element asset(String path) throws Throwable {
		return server.invoke("asset.get", "<id>path=" + path + "</id>").element("asset");
	}

	@Test
	void importsATreeWithExtractedMetadata() throws Throwable {
		XmlDoc.Element task = importTree("survey", "/import");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		assertEquals("asset.import", task.value("@type"));
		assertEquals("/import", task.value("namespace"));
		assertEquals("2", task.value("progress/processed-nb"));

		XmlDoc.Element a = asset("/import/survey/a.dat");
		assertEquals("application/x-survey", a.value("type"));
		assertEquals("5", a.value("content/size"));
		assertEquals("North", a.value("meta/survey-info/site"));
		assertEquals("a.dat", a.value("meta/survey-info/of"));
		XmlDoc.Element b = asset("/import/survey/day1/b.dat");
		assertEquals("6", b.value("content/size"));
		assertNull(b.element("meta/survey-info"));
		// the sidecar and the scratch file are left out by their rules
		assertEquals("2", server.invoke("asset.query", "<where>namespace>='/import'</where><action>count</action>").value("value"));

		// imported again: the files whose content the server holds are skipped
		XmlDoc.Element again = importTree("survey", "/import");
		assertEquals("COMPLETED", again.value("@state"));
		assertEquals("2", again.value("progress/skipped-nb"));
		assertEquals("1", asset("/import/survey/a.dat").value("@version"));

		// without a namespace the file goes to the root namespace; imported again, it is skipped
		String plain = "<file>" + dir.resolve("survey/a.dat") + "</file>";
		assertEquals("COMPLETED", importFiles(plain).value("@state"));
		XmlDoc.Element rootAgain = importFiles(plain);
		assertEquals("1", rootAgain.value("progress/skipped-nb"), rootAgain.toString());
		assertEquals("/a.dat", asset("/a.dat").value("path"));
	}

	@Test
	void compressedImportMakesOneArchive() throws Throwable {
		XmlDoc.Element task = importTree("<namespace>/zipped</namespace><compress>6</compress>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		XmlDoc.Element archive = server.invoke("asset.query", "<where>namespace='/zipped'</where><action>get-meta</action>").element("asset");
		assertEquals("application/arc-archive", archive.value("type"));
		OutputCollector content = new OutputCollector();
		content.addOutput(new ByteArrayOutputStream());
		content.setMaxOutputs(1);
		server.invoke("asset.content.get", "<id>" + archive.value("@id") + "</id>", (Attachment) null, content);
		List<String> names = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(((ByteArrayOutputStream) content.getOutput(0)).toByteArray()))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				names.add(e.getName());
			}
		}
		assertTrue(names.containsAll(List.of("survey/a.dat", "survey/a.xml", "survey/day1/b.dat", "survey/day1/scratch.tmp")), names.toString());
	}

	@Test
	void profileErrorsFailTheImport() throws Throwable {
		XmlDoc.Element broken = importTree("broken", "/broken");
		assertEquals("FAILED", broken.value("@state"));
		assertTrue(broken.value("error").contains("[line: 3, column: 16]"), broken.value("error"));

		XmlDoc.Element missing = importTree("none", "/broken");
		assertEquals("FAILED", missing.value("@state"));
		assertEquals("The profile none does not exist", missing.value("error"));

		// a path that does not exist fails the import, every time, and makes no asset
		for (int i = 0; i < 3; i++) {
			XmlDoc.Element absent = importFiles("<namespace>/broken</namespace><file>" + dir.resolve("absent.txt") + "</file>");
			assertEquals("FAILED", absent.value("@state"), absent.toString());
			assertTrue(absent.value("error").contains("absent.txt (No such file or directory)"), absent.value("error"));
		}
		assertEquals("0", server.invoke("asset.query", "<where>namespace>='/broken'</where><action>count</action>").value("value"));
	}
}
