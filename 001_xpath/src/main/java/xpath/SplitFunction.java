/*
 * Implements a two-argument function that splits the text of the first argument wherever the text
 * of the second argument occurs, taken literally, and returns the pieces as a list. Evaluate
 * returns null as soon as either argument evaluates to null. It also returns null when splitting
 * leaves no pieces.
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
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Splits input seperated by delimiter
 */
public class SplitFunction extends NamedFunction {
	
	/**
	 * Shared by all instances and passed to the superclass by each constructor.
	 */
	final static public FunctionFactory factory = new SplitFactory();
	
	public SplitFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);

		checkArgumentCount(2, 2);
	}

	public Object evaluate() throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
		Object input = evaluateArgument(0);
		if (input == null) {
			return null;
		}
		Object value = evaluateArgument(1);
		if (value == null) {
			return null;
		}

		// Pattern.quote makes the delimiter literal, so "a.b" split on "." gives [a, b].
		// String.split drops trailing empty pieces, so "a,," split on "," gives [a].
		String[] elems = input.toString().split(Pattern.quote(value.toString()));

		// Length 0 occurs when every piece is a trailing empty string, e.g. input "," with
		// delimiter ",".
		if (elems == null || elems.length == 0) {
			return null;
		}

		// convert to a list
		return ListUtils.asNonNullList(elems);
	}
}
