/*
 * Works like a switch. The first argument is compared with each case value in turn using
 * EqualsFunction.equal, and the argument after the first matching value is returned. An optional
 * trailing argument is the default; without it, no match gives null.
 */
package xpath;

import app.core.FunctionFactory;
import arc.xml.XmlDoc;
import arc.dtype.HierarchicalId.ExNotHierarchicalId;
import arc.dtype.XmlDocType.ExInvalid;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.XmlDoc.ExParseError;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class EqualityChooseFunction extends NamedFunction {

	public static final FunctionFactory FACTORY = new EqualityChooseFactory();

	public EqualityChooseFunction(List args) throws InvalidNumberOfArguments {
		super (FACTORY, args);
		checkArgumentCount(3, Integer.MAX_VALUE);
	}
	
	@Override
	public Object evaluate()
			throws ExNotHierarchicalId, ExInvalid, FunctionErrorException,
			MissingElementContextException, ExInvalidPathSyntax, ExParseError,
			arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid,
			ParseException, ParserConfigurationException, SAXException {
		int count = this.getArgumentCount();
		// With count 5 (test, v1, r1, v2, r2), pairCount is 2 and there is no default. With count
		// 4, the last argument is the default and only one pair is checked.
		int pairCount = (count-1)/2;
		Object testValue = this.evaluateArgument(0);
		Object dflt = null;
		// The default is evaluated before any case is tried, even when a case later matches.
		if (count%2 != 1) {
			// default is supplied
			dflt = this.evaluateArgument(count-1);
		}
		for (int j=1; j<(pairCount*2); j+=2) {
			Object value = this.evaluateArgument(j);
			if (EqualsFunction.equal(testValue, value)) {
				return this.evaluateArgument(j+1);
			}
		}
		return dflt;
	}
	
}
