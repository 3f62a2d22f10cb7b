/*
 * Implements a one-argument function that returns the toString form of its evaluated argument, or
 * null when the argument evaluates to null.
 */
package xpath;

import app.core.FunctionFactory;
import arc.xml.XmlDoc;
import arc.dtype.HierarchicalId.ExNotHierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.XmlDoc.ExParseError;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Returns the string representation of an object.
 */
public class StringValueFunction extends NamedFunction {
	
	/**
	 * Shared by all instances and passed to the superclass by each constructor.
	 */
	final static public FunctionFactory factory = new StringFactory();
	
	public StringValueFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);

		checkArgumentCount(1, 1);
	}

	public Object evaluate() throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
		Object value = evaluateArgument(0);
		// A null argument stays null rather than becoming the text "null" or an empty string, so
		// callers must handle a null result.
		if (value == null) {
			return null;
		}
		// The text comes from the runtime type's toString, e.g. a Double of 4.0 gives "4.0".
		return value.toString();
	}
}
