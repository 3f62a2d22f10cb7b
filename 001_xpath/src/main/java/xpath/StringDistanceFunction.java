/*
 * Computes a distance between two strings as an xpath function that takes two or three arguments.
 * The constructor binds the shared factory and checks the argument count. evaluate picks a
 * comparator from the optional third argument or the default, converts the first two arguments to
 * strings through stringArgument, and returns Integer.MAX_VALUE if either one is null.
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
 * Function that computing distance between two strings
 */
public class StringDistanceFunction extends NamedFunction {

	private static final String description = 
			"Computes the distance between 2 strings. " +
			"An optional third argument specifies the algorithm. " +
	        Metrics.describeAlgorithms();
	
	/**
	 * One factory instance is shared by every StringDistanceFunction and passed to the superclass
	 * constructor.
	 */
	final static public FunctionFactory factory = new StringDistanceFactory();
	
	public StringDistanceFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);

		// Accepts two or three arguments; with two, the default comparator is used.
		checkArgumentCount(2, 3);
	}

	/**
	 * Computes the distance between 2 strings.
	 */
	public Object evaluate() throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
	
		// get algorithm
		StringComparator alg = null;
		// The algorithm argument is evaluated before either string, so any error it raises
		// surfaces first.
		if (getArgumentCount() == 3) {
			alg = Metrics.getComparator(stringArgument(2));
		} else {
			alg = Metrics.getDefaultComparator();
		}

		// Since strings can be null, we'll take that as "infinitely distance" strings
		String left = stringArgument(0);
		if (left == null) {
			return Integer.MAX_VALUE;
		}
		// Evaluated only when the left string is non-null, so a null left argument skips this one
		// entirely.
		String right = stringArgument(1);
		if (right == null) {
			return Integer.MAX_VALUE;
		}

		// Apply Metric algorithm
		return alg.compare(left, right);
	}

	/**
	 * Get the string representation of the argument, this is a convenience
	 * function to handle null values.
	 */
	private String stringArgument(int argIndex) throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
		// A non-null value of any type is reduced to its toString form.
		Object arg = evaluateArgument(argIndex);
		if (arg == null) {
			return null;
		}
		return arg.toString();
	}
}
