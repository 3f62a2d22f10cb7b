package arc.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Documents: parsed, read by path, made with XmlDocMaker and written with XmlWriter.
 */
class XmlDocTest
{
	@Test
	void writesParsesAndReadsByPath() throws Exception
	{
		XmlStringWriter w = new XmlStringWriter();
		w.push("asset", new String[] { "id", "7", "skip", null });
		w.add("name", "a < b");
		w.add("size", 1024L);
		w.add("exists", true);
		w.push("meta");
		w.add("tag", "x");
		w.add("tag", "y");
		w.pop();
		w.pop();
		String xml = w.toXml();
		assertEquals("<asset id=\"7\"><name>a &lt; b</name><size>1024</size><exists>true</exists>"
			+ "<meta><tag>x</tag><tag>y</tag></meta></asset>", xml);

		XmlDoc.Element asset = new XmlDoc().parse(new StringReader(xml));
		assertEquals("asset", asset.name());
		assertEquals("a < b", asset.value("name"));
		assertEquals(7, asset.intValue("@id"));
		assertEquals(1024L, asset.longValue("size"));
		assertTrue(asset.booleanValue("exists", false));
		assertEquals(Arrays.asList("x", "y"), asset.values("meta/tag"));
		assertEquals("asset/meta", asset.element("meta").getPath());

		// what is missing gives null or the default
		assertNull(asset.element("content"));
		assertNull(asset.value("content/type"));
		assertEquals("none", asset.value("content/type", "none"));
		assertEquals(-1L, asset.longValue("content/size", -1L));
		assertFalse(asset.elementExists("@version"));
		assertThrows(NumberFormatException.class, () -> asset.longValue("content/size"));
	}

	@Test
	void malformedDocumentIsAParseError() throws Exception
	{
		assertThrows(XmlDoc.ExParseError.class, () -> new XmlDoc().parse("<a><b></a>"));
		XmlDoc lenient = new XmlDoc();
		lenient.setLenient(true);
		assertNull(lenient.parse("<a>"));
	}

	@Test
	void docMakerBuildsTheTree() throws Exception
	{
		XmlDocMaker dm = new XmlDocMaker("args");
		dm.add("id", 5);
		dm.push("meta", new String[] { "ns", "mf" });
		dm.add("note", "n");
		dm.pop();
		XmlDoc.Element other = new XmlDoc().parse("<extra><a>1</a></extra>");
		dm.add(other, true);
		assertEquals("<args><id>5</id><meta ns=\"mf\"><note>n</note></meta><extra><a>1</a></extra></args>",
			dm.root().toString());
		assertEquals("<args>\n  <id>5</id>\n  <meta ns=\"mf\">\n    <note>n</note>\n  </meta>\n"
			+ "  <extra>\n    <a>1</a>\n  </extra>\n</args>\n", dm.root().toXml(true));

		// the copy is separate from what was added
		other.element("a").setValue("2");
		assertEquals("1", dm.root().value("extra/a"));

		dm.pop();
		assertThrows(XmlDocMaker.ExNoRootNode.class, () -> dm.writeNode(other, true));
	}
}
