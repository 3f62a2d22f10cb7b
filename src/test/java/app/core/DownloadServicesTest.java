package app.core;

import static org.junit.jupiter.api.Assertions.*;

import arc.mf.client.RemoteServer;
import arc.mf.dti.agent.client.DTIClient;
import arc.xml.XmlDoc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.mediaflux.MediafluxServer;

/**
 * The download services (asset.download.to.file, .to.cache, asset.cache.clear, asset.archive.download.to.file,
 * asset.kml.download.to.file, asset.shapefile.download.to.file, ecp.download.to.file), called over HTTP as the
 * agent serves them, run as tasks and followed with task.describe, against the Mediaflux server stand-in.
 */
class DownloadServicesTest {

	@TempDir
	static Path home;

	static MediafluxServer stand;
	static ServerConnection server;
	static String sid;
	static DTIClient agent;

	@BeforeAll
	static void start() throws Throwable {
		agent = AgentServerTest.startAgent(home);
		stand = new MediafluxServer();
		stand.addUser("system", "manager", "secret");
		int port = stand.start(0);
		server = RemoteServer.create(0, "127.0.0.1", port).getConnection();
		sid = server.invoke("system.logon", "<domain>system</domain><user>manager</user><password>secret</password>").value("session");
		server.logon(sid);
		call("route.create", "<protocol>http</protocol><host>127.0.0.1</host><port>" + port + "</port>");
	}

	@AfterAll
	static void stop() {
		stand.stop();
	}

	/** The result of a service call to the agent, over HTTP. */
	static XmlDoc.Element call(String service, String args) throws Throwable {
		return agent.sendRequest("<request><service name=\"" + service + "\" session=\"" + sid + "\"><args>" + args
				+ "</args></service></request>").element("reply/result");
	}

	/** Runs a download service and waits for its task: the task as task.describe gives it. */
	static XmlDoc.Element run(String service, String args) throws Throwable {
		String id = call(service, args).value("id");
		for (int i = 0; i < 200; i++) {
			XmlDoc.Element task = call("task.describe", "<id>" + id + "</id>").element("task");
			String state = task.value("@state");
			if (!state.equals("SUBMITTED") && !state.equals("RUNNING")) {
				return task;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("task " + id + " did not finish");
	}

	/** Makes an asset on the stand-in: its id. */
	static String asset(String namespace, String name, String ctype, byte[] content, Path dir) throws Throwable {
		File f = Files.write(dir.resolve("upload"), content).toFile();
		return server.invoke("asset.create", "<namespace>" + namespace + "</namespace><name>" + name + "</name><ctype>" + ctype + "</ctype>",
				new FileSource(f), null).value("id");
	}

	static byte[] zip(String name, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			z.putNextEntry(new ZipEntry(name));
			z.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	@Test
	void downloadToFileLaysOutNamespacesAndExpandsZips(@TempDir Path dir) throws Throwable {
		asset("/dl/a/b", "one.txt", "text/plain", "one".getBytes(StandardCharsets.UTF_8), dir);
		String zipId = asset("/dl/z", "pack.zip", "application/zip", zip("inner/two.txt", "two"), dir);
		File out = dir.resolve("out").toFile();
		out.mkdirs();

		XmlDoc.Element task = run("asset.download.to.file", "<namespace>/dl/a</namespace><file>" + out + "</file><nb-parents>2</nb-parents>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		assertEquals("1", task.value("progress/downloaded/count"));
		assertEquals("one", Files.readString(out.toPath().resolve("a/b/one.txt")));

		task = run("asset.download.to.file", "<id>" + zipId + "</id><file>" + out + "</file><decompress>true</decompress>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		assertEquals("two", Files.readString(out.toPath().resolve("pack.zip/inner/two.txt")));

		File selected = dir.resolve("selected").toFile();
		selected.mkdirs();
		task = run("asset.download.to.file", "<where>name='one.txt'</where><file>" + selected + "</file>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		assertEquals("one", Files.readString(selected.toPath().resolve("one.txt")));
	}

	@Test
	void collisionsAndReadOnlyFiles(@TempDir Path dir) throws Throwable {
		String id = asset("/coll", "same.txt", "text/plain", "v".getBytes(StandardCharsets.UTF_8), dir);
		File out = dir.resolve("out").toFile();
		out.mkdirs();
		String args = "<id>" + id + "</id><file>" + out + "</file>";
		run("asset.download.to.file", args);
		run("asset.download.to.file", args + "<collisions>rename</collisions><read-only>true</read-only>");
		run("asset.download.to.file", args + "<collisions>skip</collisions>");
		File[] files = out.listFiles();
		java.util.Arrays.sort(files);
		assertEquals(2, files.length, java.util.Arrays.toString(files));
		// (by its permission bits: root may write any file)
		assertTrue(Files.getPosixFilePermissions(files[0].toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
		assertEquals("same_1.txt", files[1].getName());
		assertFalse(Files.getPosixFilePermissions(files[1].toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE));
	}

	@Test
	void transcodeWritesItsFileWhenCollisionsSkip(@TempDir Path dir) throws Throwable {
		File f = Files.write(dir.resolve("upload"), "t".getBytes(StandardCharsets.UTF_8)).toFile();
		String id = server.invoke("asset.create", "<namespace>/tc</namespace><name>t.txt</name><type>text/plain</type>", new FileSource(f), null).value("id");
		File out = dir.resolve("out").toFile();
		out.mkdirs();
		XmlDoc.Element task = run("asset.download.to.file", "<id>" + id + "</id><file>" + out + "</file><collisions>skip</collisions>"
				+ "<transcodes><transcode><source>text/plain</source><target>text/plain</target><extension>out</extension></transcode></transcodes>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		assertEquals("t", Files.readString(out.toPath().resolve("t.txt.out")));
	}

	@Test
	void aMissingAssetReportsTheServersError(@TempDir Path dir) throws Throwable {
		XmlDoc.Element task = run("asset.download.to.file", "<id>987654</id><file>" + dir + "</file>");
		assertEquals("FAILED", task.value("@state"), task.toString());
		assertTrue(task.value("error").contains("987654"), task.value("error"));
	}

	@Test
	void downloadToCacheAndClearIt(@TempDir Path dir) throws Throwable {
		String id = asset("/cache", "c.txt", "text/plain", "cached".getBytes(StandardCharsets.UTF_8), dir);
		File cacheDir = dir.resolve("cache").toFile();
		call("agent.config.cache.set", "<cache>" + cacheDir + "</cache>");
		XmlDoc.Element task = run("asset.download.to.cache", "<id>" + id + "</id>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		File cached = new File(task.value("to/file/path"));
		assertEquals("cached", Files.readString(cached.toPath()));
		assertTrue(cached.getPath().startsWith(cacheDir.getPath()), cached.getPath());

		// The clearing task is dropped from the registry as it ends (10 ms), so it is followed by its effect.
		assertNotNull(call("asset.cache.clear", "").value("id"));
		for (int i = 0; i < 100 && cached.exists(); i++) {
			Thread.sleep(50);
		}
		assertFalse(cached.exists());
		call("agent.config.cache.unset", "");
	}

	@Test
	void archiveMadeByTheServer(@TempDir Path dir) throws Throwable {
		asset("/arch", "x.txt", "text/plain", "x".getBytes(StandardCharsets.UTF_8), dir);
		File out = dir.resolve("a.zip").toFile();
		XmlDoc.Element task = run("asset.archive.download.to.file", "<where>namespace='/arch'</where><format>zip</format><file>" + out + "</file>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		try (ZipFile z = new ZipFile(out)) {
			assertNotNull(z.getEntry("arch/x.txt"));
		}
	}

	@Test
	void kmlAndShapefile(@TempDir Path dir) throws Throwable {
		server.invoke("asset.create", "<namespace>/geo</namespace><name>site</name>"
				+ "<meta><geo><point><latitude>-37.8</latitude><longitude>144.9</longitude></point></geo></meta>");
		File kml = dir.resolve("g.kml").toFile();
		XmlDoc.Element task = run("asset.kml.download.to.file", "<where>namespace='/geo'</where><file>" + kml + "</file>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		assertTrue(Files.readString(kml.toPath()).contains("<name>site</name>"));

		File shp = dir.resolve("g.zip").toFile();
		task = run("asset.shapefile.download.to.file", "<where>namespace='/geo'</where><geometry>point</geometry><file>" + shp + "</file>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		try (ZipFile z = new ZipFile(shp)) {
			assertNotNull(z.getEntry("assets.shp"));
			assertNotNull(z.getEntry("assets.dbf"));
		}
	}

	@Test
	void exportProfileLaysOutTheMatchingAssets(@TempDir Path dir) throws Throwable {
		String profile = String.join("\n",
				"profile \"images\" {",
				"  construct \"jpeg\" {",
				"    match asset type is \"image/jpeg\" and function \"xexists('meta/project')\"",
				"    layout {",
				"      folder path xpath \"meta/project\" literal \"jpeg\"",
				"      filename separator \"-\" function \"xvalue('meta/id')\" literal \"scan\" extension \"jpg\"",
				"    }",
				"  }",
				"  construct \"rest\" { ignore }",
				"}");
		server.invoke("asset.create", "<namespace>/profiles</namespace><name>images</name><type>application/arc-ecp</type>",
				new FileSource(Files.writeString(dir.resolve("p.ecp"), profile).toFile()), null);
		for (String[] a : new String[][] { { "a.jpg", "image/jpeg", "<project>apollo</project><id>7</id>" },
				{ "b.jpg", "image/jpeg", "<id>8</id>" }, { "c.txt", "text/plain", "<project>apollo</project>" } }) {
			server.invoke("asset.create", "<namespace>/ecp</namespace><name>" + a[0] + "</name><type>" + a[1] + "</type><meta>" + a[2] + "</meta>",
					new FileSource(Files.writeString(dir.resolve("upload"), a[0]).toFile()), null);
		}
		File out = dir.resolve("out").toFile();
		XmlDoc.Element task = run("ecp.download.to.file", "<where>namespace='/ecp'</where><profile>images</profile><file>" + out + "</file>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		assertEquals("a.jpg", Files.readString(out.toPath().resolve("apollo/jpeg/7-scan.jpg")));
		assertEquals(1, Files.walk(out.toPath()).filter(Files::isRegularFile).count());
	}

	@Test
	void aStoredProfileWithASyntaxErrorFailsTheTaskWithItsLineAndColumn(@TempDir Path dir) throws Throwable {
		server.invoke("asset.create", "<namespace>/profiles</namespace><name>broken</name><type>application/arc-ecp</type>",
				new FileSource(Files.writeString(dir.resolve("p.ecp"), "profile \"broken\" {\n  construct {\n}").toFile()), null);
		XmlDoc.Element task = run("ecp.download.to.file", "<where>namespace='/none'</where><profile>broken</profile><file>" + dir + "</file>");
		assertEquals("FAILED", task.value("@state"), task.toString());
		assertTrue(task.value("error").contains("[line: 2, column: 13]"), task.value("error"));
	}

	@Test
	void exportProfileMatchesCollectionsAndWritesRelatedFiles(@TempDir Path dir) throws Throwable {
		String profile = String.join("\n",
				"profile \"rel\" {",
				"  construct \"coll\" { match collection layout { folder literal \"colls\" } }",
				"  construct \"hdr\" { match asset name pattern \".*\\\\.hdr\" layout { directory \"rel\" related path pattern \"(.*)\\\\.hdr\" rename \"$1.img\" } }",
				"  construct \"rest\" { ignore }",
				"}");
		server.invoke("asset.create", "<namespace>/profiles</namespace><name>rel</name><type>application/arc-ecp</type>",
				new FileSource(Files.writeString(dir.resolve("p.ecp"), profile).toFile()), null);
		server.invoke("asset.create", "<namespace>/rel</namespace><name>box</name><collection>true</collection>");
		for (String name : new String[] { "o'k.hdr", "o'k.img" }) {
			server.invoke("asset.create", "<namespace>/rel</namespace><name>" + name + "</name><type>text/plain</type>",
					new FileSource(Files.writeString(dir.resolve("upload"), name).toFile()), null);
		}
		Path out = dir.resolve("out");
		XmlDoc.Element task = run("ecp.download.to.file", "<where>namespace='/rel'</where><profile>rel</profile><file>" + out + "</file>");
		assertEquals("COMPLETED", task.value("@state"), task.toString());
		assertTrue(Files.isDirectory(out.resolve("colls")));
		assertEquals("o'k.img", Files.readString(out.resolve("rel/o'k.img")));
	}
}
