/*
 * Declares a single contract for computing a value on demand: evaluate returns a plain Object and
 * may raise any of the listed function, XML, XPath, date-parse or parser errors, which callers
 * must catch or declare.
 */
package xpath;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface ArcFunction {
	
	
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException;
	

}
