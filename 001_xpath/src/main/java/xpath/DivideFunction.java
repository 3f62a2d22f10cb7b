/*
 * Divides the first argument by the second, keeping BigDecimal precision when either operand is a
 * BigDecimal and otherwise dividing as doubles. A null operand gives 0, and a non-numeric one
 * raises an AssertionError.
 */
package xpath;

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

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DivideFunction extends NamedFunction {

	/**
	 * A 128-digit context lets BigDecimal.divide round non-terminating quotients such as 1/3,
	 * instead of throwing ArithmeticException.
	 */
	public static final MathContext MATH_CONTEXT = new MathContext(128, RoundingMode.HALF_DOWN);

	public static final FunctionFactory FACTORY = new DivideFactory();

	public DivideFunction(List args) throws InvalidNumberOfArguments {
		super (FACTORY, args);
		checkArgumentCount(2, 2);
	}
	
	/**
	 * Builds the two-argument form directly from two expressions, without the argument-count check
	 * of the list constructor.
	 */
	public DivideFunction(Expression left, Expression right) {
		super(FACTORY, ListUtils.asNonNullList(new Expression[]{left, right}));
	}
	
	@Override
	public Object evaluate()
		throws ExNotHierarchicalId, ExInvalid, FunctionErrorException, MissingElementContextException,
		ExInvalidPathSyntax, ExParseError, arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
		// Both operands are evaluated before the null checks, so an evaluation error in either one
		// surfaces even when the other is null.
		Object left = this.evaluateArgument(0);
		Object right = this.evaluateArgument(1);
		// undefined, so return 0
		if (left == null) {
			return 0;
		}
		if (right == null) {
			return 0;
		}
		if (!(left instanceof Number)) {
			throw new AssertionError("Divide: not a number: " + left);
		}
		Number lNumber = (Number) left;
		if (!(right instanceof Number)) {
			throw new AssertionError("Divide: not a number: " + right);
		}
		Number rNumber = (Number) right;
		// The other operand is converted with BigDecimal.valueOf, and a Float is widened to double
		// first. A zero BigDecimal divisor throws ArithmeticException.
		if (lNumber instanceof BigDecimal) {
			if (rNumber instanceof BigDecimal) {
				// For example, BigDecimal 1 over BigDecimal 3 gives 0.333… rounded half-down to
				// 128 significant digits.
				return ((BigDecimal)lNumber).divide((BigDecimal)rNumber, MATH_CONTEXT);
			}
			else if (rNumber instanceof Double) {
				return ((BigDecimal)lNumber).divide(BigDecimal.valueOf(((Double)rNumber).doubleValue()), MATH_CONTEXT);
			}
			else if (rNumber instanceof Float) {
				return ((BigDecimal)lNumber).divide(BigDecimal.valueOf(((Float)rNumber).floatValue()), MATH_CONTEXT);
			}
			else if (rNumber instanceof Long) {
				return ((BigDecimal)lNumber).divide(BigDecimal.valueOf(((Long)rNumber).longValue()), MATH_CONTEXT);
			}
			else if (rNumber instanceof Integer) {
				return ((BigDecimal)lNumber).divide(BigDecimal.valueOf(((Integer)rNumber).intValue()), MATH_CONTEXT);
			}
		}
		else if (rNumber instanceof BigDecimal) {
			if (lNumber instanceof Double) {
				return BigDecimal.valueOf(((Double)lNumber).doubleValue()).divide((BigDecimal)rNumber, MATH_CONTEXT);
			}
			else if (lNumber instanceof Float) {
				return BigDecimal.valueOf(((Float)lNumber).floatValue()).divide((BigDecimal)rNumber, MATH_CONTEXT);
			}
			else if (lNumber instanceof Long) {
				return BigDecimal.valueOf(((Long)lNumber).longValue()).divide((BigDecimal)rNumber, MATH_CONTEXT);
			}
			else if (lNumber instanceof Integer) {
				return BigDecimal.valueOf(((Integer)lNumber).intValue()).divide((BigDecimal)rNumber, MATH_CONTEXT);
			}
		}
		// Reached for any pairing not handled above, including a BigDecimal with another Number
		// subclass. For example, Integer 7 and Integer 2 give Double 3.5, and a zero divisor gives
		// Infinity or NaN.
		return Double.valueOf(lNumber.doubleValue()/rNumber.doubleValue());
	}
}
