/*
 * Compares two arguments for equality and returns a Boolean. It also provides the static equal
 * test that EqualityChooseFunction reuses, and lets nested functions merge through getAnd when
 * simplified.
 */
package xpath;

import app.core.BinaryOperatorFunction;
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
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class EqualsFunction extends BinaryOperatorFunction {

	public static final FunctionFactory FACTORY = new EqualsFactory();

	public EqualsFunction(List args) throws InvalidNumberOfArguments {
		super (FACTORY, args);
		checkArgumentCount(2, 2);
	}

	public EqualsFunction(Expression left, Expression right) {
		super(FACTORY, ListUtils.asNonNullList(new Expression[]{left, right}));
	}

	/**
	 * Tries left.getAnd(right), then right.getAnd(left), and returns the first non-null result.
	 * Null means neither side offered a combination.
	 */
	@Override
	protected Expression combine(NamedFunction left, NamedFunction right) {
		Expression result = left.getAnd(right);
		if (result != null) {
			return result;
		}
		result = right.getAnd(left);
		if (result != null) {
			return result;
		}
		return null;
	}

	@Override
	public Object evaluate()
		throws ExNotHierarchicalId, ExInvalid, FunctionErrorException, MissingElementContextException,
		ExInvalidPathSyntax, ExParseError, arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
		Object left = this.evaluateArgument(0);
		Object right = this.evaluateArgument(1);
		return Boolean.valueOf(equal(left, right));
	}

	/**
	 * Two nulls are equal, and a null against a value is unequal. Otherwise three comparisons run
	 * in order, and a result of Integer.MIN_VALUE passes the pair to the next one. The first other
	 * result decides, with 0 meaning equal; if all three give MIN_VALUE, the values are unequal.
	 */
	public static boolean equal(Object left, Object right) {
		if (left == null) {
			if (right == null) {
				return true;
			}
			else {
				return false;
			}
		}
		else if (right == null) {
			return false;
		}
		int test = ValueComparator.compare(left, right);
		if (test == Integer.MIN_VALUE) {
			test = ComparisonUtils.compareComparables(left, right);
			if (test == Integer.MIN_VALUE) {
				test = ComparisonUtils.compareMixed(left, right);
				if (test == Integer.MIN_VALUE) {
					return false;
				}
			}
		}
		return (test == 0);
	}

}
