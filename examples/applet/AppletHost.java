package applet;

import arc.mf.applet.dti.DesktopIntegration;
import arc.mf.client.RemoteServer;
import arc.mf.dti.applet.DTIApplet;
import arc.xml.XmlStringWriter;

import com.sun.net.httpserver.HttpServer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * Plays the part of the browser for the two applets (no browser runs applets now): an AppletStub whose
 * code base is the Mediaflux server's URL, init and start, then the public methods that a page calls.
 *
 * <pre>
 * AppletHost SERVER-URL DOMAIN:USER:PASSWORD AGENT-JAR
 * </pre>
 *
 * It logs on to the server as the page would and hands the applet the session cookie; it works on a
 * folder of files it makes; it serves AGENT-JAR (target/dti.jar) to the agent-launcher applet from a
 * loopback HTTP server. Needs a display (xvfb-run).
 */
public class AppletHost {

	static int step = 0;

	static void show(String call, Object result) {
		System.out.println("== " + (++step) + ". " + call + "\n" + result);
	}

	/** The host's part: the applet's code base, and nothing else. */
	public static AppletStub stub(URL codeBase) {
		return new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		};
	}

	/** Hosts the applet as a page does: stub, init, start. */
	public static <T extends Applet> T host(T applet, URL codeBase) {
		applet.setStub(stub(codeBase));
		applet.init();
		applet.start();
		return applet;
	}

	static String ticket(long t) {
		return "<args><ticket>" + t + "</ticket></args>";
	}

	/** Waits for a job to finish; returns its description. */
	static String await(DesktopIntegration di, long t) throws Exception {
		for (int i = 0; i < 200; i++) {
			String s = di.statusOfJob(ticket(t));
			if (!s.equals("waiting") && !s.equals("preparing") && !s.equals("executing")) {
				break;
			}
			Thread.sleep(50);
		}
		return di.describeJob(ticket(t));
	}

	static long ticketOf(String result) throws Exception {
		return new arc.xml.XmlDoc().parse(result).longValue("ticket");
	}

	public static void main(String[] args) throws Exception {
		try {
			run(args);
		} finally {
			// the applets' threads (task dispatcher, executors) do not end by themselves
			System.exit(0);
		}
	}

	static void run(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: AppletHost SERVER-URL DOMAIN:USER:PASSWORD AGENT-JAR");
			System.exit(2);
		}
		URL server = new URL(args[0]);
		String[] user = args[1].split(":", 3);

		// The page's part: log on, then give the applet the session cookie.
		String sid = RemoteServer.create(0, server.getHost(), server.getPort()).getConnection().invoke("system.logon",
				"<domain>" + user[0] + "</domain><user>" + user[1] + "</user><password>" + user[2] + "</password>")
				.value("session");

		File dir = Files.createTempDirectory("applet-host").toFile();
		File docs = new File(dir, "docs");
		new File(docs, "sub").mkdirs();
		Files.writeString(new File(docs, "a.txt").toPath(), "alpha\n");
		Files.writeString(new File(docs, "sub/b.txt").toPath(), "beta beta\n");
		// an import waits for files written less than 30 s ago to settle
		new File(docs, "a.txt").setLastModified(System.currentTimeMillis() - 3600000L);
		new File(docs, "sub/b.txt").setLastModified(System.currentTimeMillis() - 3600000L);

		DesktopIntegration di = host(new DesktopIntegration(), server);
		di.setHttpCookie("session=" + sid);
		show("version()", di.version());
		show("isReady()", di.isReady());
		show("workAreaPath()", di.workAreaPath());

		/* --- file system --- */
		show("listRootDirectories()", di.listRootDirectories());
		show("listFilesAndDirectories(docs)", di.listFilesAndDirectories(docs.getPath()));
		show("listDirectories(docs)", di.listDirectories(docs.getPath()));
		show("listFiles(docs)", di.listFiles(docs.getPath()));
		show("fileExists(docs/a.txt)", di.fileExists(new File(docs, "a.txt").getPath()));
		show("directoryExists(docs/sub)", di.directoryExists(new File(docs, "sub").getPath()));
		show("externalApplicationExists(/bin/sh)", di.externalApplicationExists("/bin/sh"));
		show("numberOfFiles(docs)", di.numberOfFiles(docs.getPath()));
		String counting = di.countFiles(docs.getPath());
		show("countFiles(docs)", counting + "\n" + await(di, ticketOf(counting)));
		String readable = di.countReadableFiles(docs.getPath());
		show("countReadableFiles(docs)", readable + "\n" + await(di, ticketOf(readable)));
		show("canDeleteFileOrDirectory(docs/sub)", di.canDeleteFileOrDirectory(new File(docs, "sub").getPath()));

		/* --- jobs --- */
		show("statusOfJob(count)", di.statusOfJob(ticket(ticketOf(counting))));
		show("describeAllJobs()", di.describeAllJobs());
		di.terminateJob("<args><ticket>" + ticketOf(readable) + "</ticket><remove>true</remove></args>");
		show("terminateJob(readable count, remove) then describeJob", di.describeJob(ticket(ticketOf(readable))));
		show("removeJob(count)", di.removeJob(ticket(ticketOf(counting))));

		/* --- local XML DB --- */
		String xml = XmlStringWriter.escape("<project><name>Alpha</name><year>2026</year></project>");
		long id = di.createDB("<args><document>projects</document><xml>" + xml + "</xml></args>");
		show("createDB(projects, Alpha)", id);
		show("retrieveDB(projects, " + id + ")", di.retrieveDB("<args><document>projects</document><id>" + id + "</id></args>"));
		di.updateDB("<args><document>projects</document><id>" + id + "</id><xml>"
				+ XmlStringWriter.escape("<project><name>Alpha</name><year>2027</year></project>") + "</xml></args>");
		show("updateDB then retrieveDB", di.retrieveDB("<args><document>projects</document><id>" + id + "</id></args>"));
		show("searchDB(projects, project[year='2027'])", di.searchDB("<args><document>projects</document><xpath>project[year='2027']</xpath></args>"));
		di.deleteDB("<args><document>projects</document><id>" + id + "</id></args>");
		show("deleteDB then searchDB(project[name='Alpha'])", di.searchDB("<args><document>projects</document><xpath>project[name='Alpha']</xpath></args>"));

		/* --- launch --- */
		File launched = new File(dir, "launched.txt");
		long pid = di.launchExternalApplication("<args><arg>/bin/sh</arg><arg>-c</arg><arg>echo launched &gt; "
				+ launched.getPath() + "</arg></args>");
		for (int i = 0; i < 100 && launched.length() == 0; i++) {
			Thread.sleep(50);
		}
		show("launchExternalApplication(/bin/sh -c 'echo launched > launched.txt')",
				"process " + pid + ", wrote: " + Files.readString(launched.toPath()).trim());

		/* --- assets (the server) --- */
		String created = di.createAsset("asset.create", "<args><namespace>/applet</namespace><name>a.txt</name>"
				+ "<meta><note>from the applet</note></meta><file><path>" + new File(docs, "a.txt") + "</path></file></args>");
		String createdJob = await(di, ticketOf(created));
		show("createAsset(asset.create, /applet/a.txt)", createdJob);
		long asset = new arc.xml.XmlDoc().parse(createdJob).longValue("id");
		show("modifyAsset(asset.set, " + asset + ")", await(di, ticketOf(di.modifyAsset("asset.set", "<args><id>" + asset
				+ "</id><meta><note>modified</note></meta><replace-all-meta>true</replace-all-meta><file><path>"
				+ new File(docs, "sub/b.txt") + "</path></file></args>"))));
		File downloads = new File(dir, "downloads");
		show("downloadAssets(asset.get, " + asset + ")", await(di, ticketOf(di.downloadAssets("asset.get", "<args><id>" + asset
				+ "</id><to>" + downloads + "</to></args>"))) + "\n" + Files.readString(new File(downloads, "a.txt").toPath()).trim());
		show("importAssets(docs into /applet/imported)", await(di, ticketOf(di.importAssets("<args/>",
				"<args><namespace>/applet/imported</namespace><meta><origin>x</origin></meta><file><path>" + docs + "</path></file></args>"))));
		show("downloadAssets(asset.get, namespace /applet/imported)", await(di, ticketOf(di.downloadAssets("asset.get",
				"<args><namespace>/applet/imported</namespace><to>" + downloads + "</to></args>"))) + "\n"
				+ String.join(", ", downloads.list()));

		/* --- deleting --- */
		show("deleteFileOrDirectory(docs/sub)", di.deleteFileOrDirectory(new File(docs, "sub").getPath()));

		/* --- proxy, cookie, version --- */
		HttpServer proxyAsking = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxyAsking.createContext("/", ex -> {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/behind-proxy") ? 407 : 200, -1);
			ex.close();
		});
		proxyAsking.start();
		String base = "http://127.0.0.1:" + proxyAsking.getAddress().getPort();
		show("requireProxyAuthentication(" + base + "/behind-proxy)", di.requireProxyAuthentication(base + "/behind-proxy"));
		show("requireProxyAuthentication(" + base + "/open)", di.requireProxyAuthentication(base + "/open"));
		proxyAsking.stop(0);
		show("setProxyUser(host:port, user, password)", di.setProxyUser("127.0.0.1:3128", "user", "password"));
		di.stop();

		/* --- the agent-launcher applet --- */
		byte[] jar = Files.readAllBytes(new File(args[2]).toPath());
		CRC32 crc = new CRC32();
		crc.update(jar);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/dti/dtiagent.jar", ex -> {
			ex.getResponseHeaders().set("arc.check.sum", Long.toHexString(crc.getValue()));
			ex.sendResponseHeaders(200, jar.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(jar);
			}
		});
		http.start();
		URL dti = new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/dti/");
		Map<String, String> replies = new ConcurrentHashMap<>();
		DTIApplet launcher = host(new DTIApplet(), dti);
		launcher.setResponseListener(replies::put);
		launcher.setCookie("session=" + sid);
		launcher.setAgentDownloadPath(dti + "dtiagent.jar");
		for (int i = 0; i < 600 && launcher.agentPortNumber() < 0 && launcher.agentFailure() == null; i++) {
			Thread.sleep(100);
		}
		show("setAgentDownloadPath: agentPortNumber(), agentSecurePortNumber(), agentFailure()",
				launcher.agentPortNumber() + ", " + launcher.agentSecurePortNumber() + ", " + launcher.agentFailure());
		launcher.sendRequestToAgent("agent.version", "r1");
		for (int i = 0; i < 100 && !replies.containsKey("r1"); i++) {
			Thread.sleep(50);
		}
		show("sendRequestToAgent(agent.version)", replies.get("r1"));
		DTIApplet again = host(new DTIApplet(), dti);
		again.setAgentDownloadPath(dti + "dtiagent.jar");
		for (int i = 0; i < 600 && again.agentPortNumber() < 0 && again.agentFailure() == null; i++) {
			Thread.sleep(100);
		}
		show("a second applet: agentPortNumber() (reconnected)", again.agentPortNumber());
		show("proxyHost(), proxyPort()", again.proxyHost() + ", " + again.proxyPort());
		again.useHeavyDropZone();
		again.showDropZoneAt(200, 200);
		again.hideDropZone();
		show("useHeavyDropZone(), showDropZoneAt(200, 200), hideDropZone(), droppedFiles()", again.droppedFiles());
		again.terminateAgent();
		Thread.sleep(1000);
		show("terminateAgent(), then reconnectToAgent()", again.reconnectToAgent());
		http.stop(0);
	}
}
