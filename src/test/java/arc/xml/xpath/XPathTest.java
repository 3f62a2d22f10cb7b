package arc.xml.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import arc.xml.XmlDoc;

/**
 * XPath queries on a document, through the element's lookups.
 */
class XPathTest
{
	private static final String DOC = "<response>"
		+ "<reply service=\"asset.get\"><response>other</response></reply>"
		+ "<reply service=\"asset.values.get\"><response>values</response></reply>"
		+ "<asset id=\"7\"><meta n=\"1\"/><meta n=\"2\"/></asset>"
		+ "<a id=\"1\"><b>x</b></a><a c=\"y\"><b>z</b></a><a c=\"q\"><b>z</b><n>5</n></a>"
		+ "</response>";

	@Test
	void pathForms() throws Exception
	{
		XmlDoc.Element r = new XmlDoc().parse(DOC);
		assertEquals("7", r.element("asset").value("@id"));
		assertEquals("7", r.value("asset/@id"));
		assertEquals(Arrays.asList("x", "z", "z"), r.values("a/b"));
		assertEquals("2", r.value("asset/meta[2]/@n"));
		assertEquals("values", r.value("reply[@service='asset.values.get']/response"));
		assertEquals("q", r.value("a[b!='x' and not(@c='y')]/@c"));
		// nothing matches
		assertNull(r.element("asset/meta[3]"));
		assertNull(r.values("reply[@service='none']/response"));
	}

	@Test
	void predicates() throws Exception
	{
		XmlDoc.Element r = new XmlDoc().parse(DOC);
		// a bare name tests for presence
		assertEquals("x", r.value("a[@id]/b"));
		assertEquals("q", r.value("a[n]/@c"));
		// numbers compare by value
		assertEquals("q", r.value("a[n=5.0]/@c"));
		// 'and' binds before 'or'
		assertEquals(Arrays.asList("x"), r.values("a[@c='q' and b='none' or @id='1']/b"));
	}

	@Test
	void syntaxErrorHasItsColumn()
	{
		ExSyntaxError e = assertThrows(ExSyntaxError.class, () -> XPath.compile("a/b c"));
		assertEquals(5, e.column());
		assertThrows(ExSyntaxError.class, () -> new XmlDoc().parse("<a/>").value("a[@x=]"));
	}
}
