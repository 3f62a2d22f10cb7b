/*
 * Evaluates a two-argument less-than-or-equal test to a Boolean. evaluate computes both arguments
 * and settles the null cases first. It then asks up to three comparators in turn, each of which
 * signals "cannot compare" with Integer.MIN_VALUE, and answers false if none of them can. The
 * shared FACTORY, named "lte", builds instances from a raw argument list. combine offers a merge
 * of two argument functions through their getDivide and getMinus hooks.
 */
package xpath;

import app.core.BinaryOperatorFunction;
import app.core.FunctionFactory;
import app.core.Expression;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implements the less-than-or-equal comparison.
 */
public class LessThanOrEqual extends BinaryOperatorFunction {
    
    /**
     * Single factory shared by every instance and passed to the superclass; its create calls back
     * into the List constructor.
     */
    public static final FunctionFactory FACTORY = new LessThanOrEqualFactory();
    
    public LessThanOrEqual( List arguments ) throws NamedFunction.InvalidNumberOfArguments {
        super( FACTORY, arguments );
        // Checks the list against a minimum and a maximum of two, so lte with one or three
        // arguments fails at construction.
        checkArgumentCount( 2, 2 );
    }

    /**
     * @param arc1  Function to generate first value
     * @param arc2  Function to generate second value
     */
    public LessThanOrEqual(Expression arc1, Expression arc2 ) {
        super( FACTORY, ListUtils.asNonNullList(arc1, arc2) );
    }

    @Override
    protected Expression combine(NamedFunction arc1, NamedFunction arc2) {
        // Tries arc1.getDivide(arc2) first, then arc2.getMinus(arc1) with the operands swapped;
        // the first non-null result wins, and null means no merge is offered.
        Expression gt = arc1.getDivide(arc2);
        if (gt != null) return gt;

        gt=arc2.getMinus(arc1);
        if (gt != null) return gt;                
        return null;
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId,
                                    XmlDocType.ExInvalid,
                                    FunctionErrorException,
                                    MissingElementContextException,
                                    XmlDoc.ExInvalidPathSyntax,
                                    XmlDoc.ExParseError,
                                    ExSyntaxError,
                                    XPath.ExInvalid,
                                    ParseException,
                                    ParserConfigurationException,
                                    SAXException {
            Object val1 = evaluateArgument(0);
            Object val2 = evaluateArgument(1);
            
            // two nulls compare as equal, a single null never matches
            if ( val1 == null ) {
                return (val2 == null);
            } else if ( val2 == null ) {
                return false;
            }
            
            // For operands 5 and 2, a positive comparison yields false and a zero or negative one
            // yields true; Integer.MIN_VALUE passes the pair on to compareComparables and then to
            // compareMixed.
            int comparison = ValueComparator.compare(val1, val2);
            if (comparison == Integer.MIN_VALUE) {
            	comparison = ComparisonUtils.compareComparables(val1, val2);
            	if (comparison == Integer.MIN_VALUE) {
            		comparison = ComparisonUtils.compareMixed(val1, val2);
            		if (comparison == Integer.MIN_VALUE) return false;
            	}
            }
            return (comparison <= 0);
    }
    
}
