/*
 * Returns the first argument unless it is null or its string form is empty, in which case the
 * second argument is evaluated and returned instead.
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

public class DefaultFunction extends NamedFunction {

	public static final FunctionFactory FACTORY = new DefaultFactory();

	/**
	 * The count check accepts exactly two arguments, a value and its fallback.
	 */
	public DefaultFunction(List args) throws InvalidNumberOfArguments {
		super (FACTORY,args);
		this.checkArgumentCount(2, 2);
	}
	
	@Override
	public Object evaluate()
			throws ExNotHierarchicalId, ExInvalid, FunctionErrorException,
			MissingElementContextException, ExInvalidPathSyntax, ExParseError,
			arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid,
			ParseException, ParserConfigurationException, SAXException {
		// The fallback is evaluated only when needed: a first value of "" or null yields the
		// second argument, while "0" is kept as it is.
		Object result = this.evaluateArgument(0);
		if (result == null) {
			return this.evaluateArgument(1);
		}
		if (result.toString().length() == 0) {
			return this.evaluateArgument(1);
		}
		return result;
	}
}
