/*
 * Named function of one argument that evaluates that argument and passes the result to
 * DateFields.field with selector 5.
 */
package xpath;

import app.core.DateFields;

import app.core.FunctionFactory;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DateFormatFunction extends NamedFunction {
	
	/**
	 * A shared factory instance, handed to the superclass by every constructor call.
	 */
	public static final FunctionFactory factory = new DayFactory ();

	public DateFormatFunction (List arguments) throws NamedFunction.InvalidNumberOfArguments {
		super (factory,arguments);
		// checkArgumentCount(1, 1) limits construction to exactly one argument; other counts raise
		// InvalidNumberOfArguments.
		checkArgumentCount (1, 1);
	}

	@Override
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
		// The argument is evaluated afresh on every call, and no result is cached.
		return DateFields.field (this.evaluateArgument (0), 5);
	}

}
