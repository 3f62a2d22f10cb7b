/*
 * Evaluates the xvalues function. It resolves the call's element context and returns every value
 * that selectValues reads at the resolved path. The work is done in a static method so that code
 * holding a resolved context can call it directly.
 */
package xpath;

import app.core.ContextLookup;
import app.core.ElementContext;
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

public class XValuesFunction extends NamedFunction{

	public static final FunctionFactory factory = new XValuesFunctionFactory();

	public XValuesFunction(List arguments) throws InvalidNumberOfArguments{

		super(factory, arguments);
		// Any count other than one or two arguments throws InvalidNumberOfArguments when the
		// function is built.
		checkArgumentCount(1, 2);
	}

	@Override
	public Object evaluate() throws ExNotHierarchicalId, ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException{

		return resolveValues(ContextLookup.resolve(this));
	}

	/**
	 * Declares only the exceptions that path selection can raise, which keeps direct callers
	 * simpler than evaluate.
	 */
	public static Object resolveValues(ElementContext resolved) throws ExSyntaxError, XPath.ExInvalid, XmlDoc.ExInvalidPathSyntax{

		// A null context gives null rather than an empty collection.
		if (resolved == null)
			return null;

		return resolved.getElement().selectValues(resolved.getPath());
	}
}
