/*
 * Evaluates the year function. It evaluates its single argument and hands each date to
 * DateFields.field with Calendar.YEAR. A collection argument is handled element by element, while
 * any other value is converted directly. The static factory supplies the function name.
 */
package xpath;

import app.core.DateFields;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

// year(date) - extract the year from a date value or set of date values
// year(set) - extract the years from a set of date values

public class YearFunction extends NamedFunction{

	public static final FunctionFactory factory = new YearFunctionFactory();

	public YearFunction(List arguments) throws InvalidNumberOfArguments{

		super(factory, arguments);
		// Only one argument is allowed; a set of dates must be passed as one collection value.
		checkArgumentCount(1, 1);
	}

	@Override
	public Object evaluate() throws ExNotHierarchicalId, ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException{

		Object value = evaluateArgument(0);
		// A collection is checked before the single-value case, so a list is never handed to
		// DateFields.field as a whole.
		if (value instanceof Collection){

			Collection collection = (Collection)value;
			// The result list has the same size and iteration order as the input, and an empty
			// collection gives an empty list.
			List list = new ArrayList(collection.size());
			// The add call sits in the loop's update clause, so the body is empty; for example,
			// two dates from the same year give a list with that year twice.
			for (Iterator i = collection.iterator(); i.hasNext(); list.add(DateFields.field(i.next(), Calendar.YEAR)));
			return list;

		} else {

			return DateFields.field(value, Calendar.YEAR);
		}
	}
}
