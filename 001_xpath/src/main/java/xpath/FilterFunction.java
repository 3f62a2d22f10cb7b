/*
 * Keeps the elements of a collection for which a test expression is true. The test is evaluated
 * once per element, with the element set as the value of a context pushed by MemberFunction. An
 * optional third argument supplies a parallel collection walked in step with the first. Surviving
 * elements come back as null, a bare value or a list.
 */
package xpath;


import lombok.SneakyThrows;

import app.core.FunctionFactory;
import app.core.Expression;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FilterFunction extends NamedFunction {

	public static final FunctionFactory FACTORY = new FilterFactory();

	public FilterFunction(List args) throws InvalidNumberOfArguments {
		super (FACTORY, args);
		this.checkArgumentCount(2, 3);
	}

	@Override
	@SneakyThrows
	public Object evaluate()
			throws ExNotHierarchicalId, ExInvalid, FunctionErrorException,
			MissingElementContextException, ExInvalidPathSyntax, ExParseError,
			arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid,
			ParseException, ParserConfigurationException, SAXException {
		Object collection = this.evaluateArgument(0);
		Collection rawResult;
		// A non-collection value, including null, is wrapped in a one-element list so the loop
		// treats it as a single element.
		if (collection instanceof Collection) {
			rawResult = (Collection)collection;
		}
		else {
			rawResult = new ArrayList(1);
			rawResult.add(collection);
		}
			
		Iterator iter = rawResult.iterator();
		int count = rawResult.size();
			
		// Taken unevaluated, because it must run again for every element against the current
		// context value.
		Expression test =  this.getRawArgument(1);
		
		Iterator metaIter = null;
		Object reference = null;
		if (this.getArgumentCount() > 2) {
			// With a third argument, the element of that collection at the
			// same position is kept instead of the tested element.
			reference = this.evaluateArgument(2);

			Collection metaCollection;
			if (reference instanceof Collection) {
				metaCollection = (Collection) reference;
			}
			else {
				metaCollection = new ArrayList(1);
				metaCollection.add(reference);
			}
			// Need to make sure we don't exceed either one.
			count = ((count<metaCollection.size()) ? count : metaCollection.size());
			metaIter = metaCollection.iterator();
		}
		 
		// For example, elements [a,b,c] with reference [x,y] give count 2, so c is never tested;
		// if only b passes, y is returned alone.
		int index = 0;
		Collection result = new ArrayList();
		ContextHolder ctx = MemberFunction.pushContext();
		try {
			while (index++ < count) {
				Object value = iter.next();
				Object metaResult = null;
				if (metaIter != null) {
					metaResult = metaIter.next();
				}
				ctx.setValue(value);
				Object testResult = test.evaluate();
				if (TruthTest.isTrue(testResult)) {
					if (metaIter == null) {
						result.add(value);
					}
					else {
						result.add(metaResult);
					}
				}
			}
		}
		finally {
			// Popping in finally keeps the context stack balanced even when the test expression
			// throws.
			MemberFunction.popContext();
		}
		
		// An empty result gives null and a single survivor is returned unwrapped, so callers must
		// handle all three shapes.
		if (result.size() == 0) {
			return null;
		}
		else if (result.size() == 1) {
			// Just send back the value, not a collection
			Iterator singleIter = result.iterator();
			return singleIter.next();
		}
		else {
			// Be sure to return a collection
			return result;
		}
	}
}
