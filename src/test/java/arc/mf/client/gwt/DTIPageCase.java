package arc.mf.client.gwt;

import arc.mf.client.LocalAgent;
import arc.mf.client.Output;
import arc.mf.client.RemoteServer;
import arc.mf.client.ResponseHandler;
import arc.mf.client.ServiceRequest;
import arc.mf.client.dti.DTI;
import arc.mf.client.dti.DTIReadyListener;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.junit.client.GWTTestCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page side of the agent, compiled to JavaScript and run in HtmlUnit (by app.core.DTIPageTest, which first
 * starts the agent on the first free port from 11080, where DTI's plugin mode looks for it, and makes FOLDER).
 */
public class DTIPageCase extends GWTTestCase {

	/** The folder the page lists: a.txt (2 bytes), b.txt, c.dat and the folder docs. */
	public static final String FOLDER = "/tmp/dti-page-test";

	@Override
	public String getModuleName() {
		return "arc.mf.client.gwt.Page";
	}

	/** Keeps what the handler was given. */
	static class Got implements ResponseHandler {
		XmlElement result;
		List<Output> outputs;
		Throwable error;

		@Override
		public void processError(Throwable e) {
			error = e;
		}

		@Override
		public void processResponse(XmlElement r, List<Output> os) {
			result = r;
			outputs = os;
		}
	}

	public void testRequestsAndReplies() {
		XmlElement r = XmlElement.parse(RemoteServer.createRequestXML("s\"1&", null, 7, null, "file.list", "<path>/tmp</path>", 0));
		assertEquals("file.list", r.element("service").value("@name"));
		assertEquals("s\"1&", r.element("service").value("@session"));
		assertNull(r.element("service").value("@token"));
		assertEquals("/tmp", r.value("service/args/path"));

		Got ok = new Got();
		RemoteServer.processResponse(XmlElement.parse("<response><reply type=\"result\"><result><pong/></result>"
				+ "<attachment><type>text/csv</type><size>12</size></attachment></reply></response>"),
				new ServiceRequest("u", "agent.ping", null, 0, ok), ok);
		assertNotNull(ok.result.element("pong"));
		assertEquals(12, ok.outputs.get(0).size());

		Got aborted = new Got();
		ServiceRequest sr = new ServiceRequest("u", "agent.ping", null, 0, aborted);
		sr.abort();
		RemoteServer.processResponse(null, sr, aborted);
		assertNull(aborted.error);
		RemoteServer.processResponse(null, new ServiceRequest("u", "agent.ping", null, 0, aborted), aborted);
		assertNotNull(aborted.error);
	}

	public void testListsAFolderThroughTheAgentAndPassesOnErrors() {
		delayTestFinish(20000);
		DTI.addReadyListener(new DTIReadyListener() {
			@Override
			public void activated() {
				DTI.fileSystem().list(FOLDER, f -> !f.name().endsWith(".dat"), 0, 10, (start, end, total, files) -> {
					assertNotNull("nothing listed", files);
					List<String> names = new ArrayList<String>();
					for (LocalFile f : files) {
						names.add(f.name() + (f.isDirectory() ? "/" : " " + f.length()));
					}
					Collections.sort(names);
					assertEquals("[a.txt 2, b.txt 2, docs/]", names.toString());
					assertEquals(4, total);
					assertTrue(DTI.areDTIFiles(files));
					LocalAgent.send("no.such.service", null, new ResponseHandler() {
						@Override
						public void processError(Throwable error) {
							assertTrue(error.getMessage(), error.getMessage().contains("No such service: no.such.service"));
							finishTest();
						}

						@Override
						public void processResponse(XmlElement response, List<Output> outputs) {
							fail("no.such.service answered");
						}
					});
				});
			}

			@Override
			public void failed(String reason) {
				fail(reason);
			}
		});
	}

}
