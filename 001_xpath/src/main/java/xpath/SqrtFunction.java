/*
 * Implements a one-argument square-root function over the evaluated argument. A Number gives its
 * square root as a double, null gives null, and any other value gives NaN.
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
 * xpath function for sqrt
 */
public class SqrtFunction extends NamedFunction {
	
	final static public FunctionFactory factory = new SqrtFactory();
	
	public SqrtFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);

		// Limits the argument count to exactly one; the constructor declares
		// InvalidNumberOfArguments for other counts.
		checkArgumentCount(1, 1);
	}

	public Object evaluate() throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
		Object value = evaluateArgument(0);
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			// Any Number, including Integer or Long, is widened to double first: 16 gives 4.0, and
			// -4 gives NaN.
			return Math.sqrt(((Number) value).doubleValue());
		}
		// Non-numeric values are not parsed, so the string "16" yields NaN rather than 4.0.
		return Double.NaN;
	}
}
