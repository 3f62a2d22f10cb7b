/*
 * Evaluates the xml function. It evaluates its only argument and converts the result into an XML
 * element through ContextLookup.toXmlElement. Unlike the x-prefixed selection functions, it
 * resolves no element context or path of its own.
 */
package xpath;

import app.core.ContextLookup;
import app.core.FunctionFactory;
import arc.dtype.HierarchicalId.ExNotHierarchicalId;
import arc.dtype.XmlDocType.ExInvalid;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XmlFunction extends NamedFunction{

	public static final FunctionFactory factory = new XmlFunctionFactory();

	public XmlFunction(List arguments) throws InvalidNumberOfArguments{

		super(factory, arguments);
		// Exactly one argument is accepted, so both minimum and maximum are 1.
		checkArgumentCount(1, 1);
	}

	@Override
	public Object evaluate() throws ExNotHierarchicalId, ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException{

		// The argument is evaluated first, so any error it raises propagates before any conversion
		// happens.
		return ContextLookup.toXmlElement(evaluateArgument(0));
	}
}
