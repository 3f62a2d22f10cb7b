/*
 * Evaluates its single argument and returns FileUtils.extension applied to its string form. A null
 * argument yields Boolean false instead.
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

public class ExtensionFunction extends NamedFunction {

	public static final FunctionFactory FACTORY = new ExtensionFactory();

	public ExtensionFunction(List args) throws InvalidNumberOfArguments {
		super (FACTORY,  args);
		this.checkArgumentCount(1,1);
	}
	
	@Override
	public Object evaluate()
			throws ExNotHierarchicalId, ExInvalid, FunctionErrorException,
			MissingElementContextException, ExInvalidPathSyntax, ExParseError,
			arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid,
			ParseException, ParserConfigurationException, SAXException {
		Object value = this.evaluateArgument(0);
		// The result type depends on the input: Boolean false for null, otherwise whatever
		// FileUtils.extension returns.
		if (value == null) {
			return false;
		}
		// Non-string values are converted with toString first, so a number or other object is
		// handled as its text.
		String name = value.toString();
		return FileUtils.extension(name);
	}
}
