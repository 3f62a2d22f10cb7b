package arc.mf.client;

import static org.junit.jupiter.api.Assertions.*;

import arc.xml.XmlDoc;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The requests that the client library (003) sends to the desktop agent, and how it reads the replies.
 */
class AgentRequestTest {

	/** Keeps what the handler was given. */
	static class Got implements ResponseHandler {
		XmlDoc.Element result;
		List<Output> outputs;
		Throwable error;

		@Override
		public void processError(Throwable e) {
			error = e;
		}

		@Override
		public void processResponse(XmlDoc.Element r, List<Output> os) {
			result = r;
			outputs = os;
		}
	}

	@Test
	void requestCarriesServiceSessionAndArgs() throws Throwable {
		String xml = RemoteServer.createRequestXML("s\"1&", null, 7, null, "file.list", "<path>/tmp</path>", 0);
		XmlDoc.Element r = new XmlDoc().parse(xml);
		assertEquals("request", r.name());
		assertEquals("file.list", r.value("service/@name"));
		assertEquals("s\"1&", r.value("service/@session"));
		assertEquals("7", r.value("service/@seq"));
		assertNull(r.value("service/@token"));
		assertEquals("/tmp", r.value("service/args/path"));
	}

	@Test
	void readsResultsErrorsAndDropsAbortedReplies() throws Throwable {
		Got ok = new Got();
		RemoteServer.processResponse(new XmlDoc().parse("<response><reply type=\"result\"><result><pong/></result>"
				+ "<attachment><type>text/csv</type><size>12</size></attachment></reply></response>"),
				new ServiceRequest("u", "agent.ping", null, 0, ok), ok);
		assertNull(ok.error);
		assertNotNull(ok.result.element("pong"));
		assertEquals("text/csv", ok.outputs.get(0).type());
		assertEquals(12, ok.outputs.get(0).size());

		Got err = new Got();
		RemoteServer.processResponse(new XmlDoc().parse("<response><reply type=\"error\"><error>java.lang.Exception</error>"
				+ "<message>No such service: x.y</message></reply></response>"), new ServiceRequest("u", "x.y", null, 0, err), err);
		assertInstanceOf(ServerClient.ExServer.class, err.error);
		assertTrue(err.error.getMessage().contains("No such service: x.y"), err.error.getMessage());

		Got none = new Got();
		RemoteServer.processResponse(null, new ServiceRequest("u", "agent.ping", null, 0, none), none);
		assertNotNull(none.error);

		Got aborted = new Got();
		ServiceRequest sr = new ServiceRequest("u", "agent.ping", null, 0, aborted);
		sr.abort();
		RemoteServer.processResponse(null, sr, aborted);
		assertNull(aborted.error);
	}
}
