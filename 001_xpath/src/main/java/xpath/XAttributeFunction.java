/*
 * Evaluates the xattribute function. It resolves the call's element context, selects a single node
 * by the resolved path and returns it only when that node is an XmlAttribute. The static factory
 * both names the function and is handed to the NamedFunction constructor.
 */
package xpath;

import app.core.ContextLookup;
import app.core.ElementContext;
import app.core.FunctionFactory;
import app.core.XmlAttribute;
import app.core.XmlNodeBase;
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

public class XAttributeFunction extends NamedFunction{

	public static final FunctionFactory factory = new XAttributeFunctionFactory();

	public XAttributeFunction(List arguments) throws InvalidNumberOfArguments{

		super(factory, arguments);
		// Any count other than one or two arguments throws InvalidNumberOfArguments when the
		// function is built, before it is ever evaluated.
		checkArgumentCount(1, 2);
	}

	@Override
	public Object evaluate() throws ExNotHierarchicalId, ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException{

		ElementContext resolved = ContextLookup.resolve(this);
		// A context that cannot be resolved gives null, not an error.
		if (resolved == null)
			return null;

		XmlNodeBase node = resolved.getElement().selectNode(resolved.getPath());
		// A missing node and a node of another kind, such as an element, both give null.
		if (node == null || !(node instanceof XmlAttribute))
			return null;

		return (XmlAttribute)node;
	}
}
