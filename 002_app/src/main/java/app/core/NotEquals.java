/*
 * Evaluates the inequality of two child expressions as the inverse of EqualsFunction.valuesEqual.
 * Whatever that method treats as equal, including its handling of null and mixed types, this
 * function reports as false. The list constructor, which NotEqualsFactory calls under the name
 * "notequals", checks for exactly two children. combine lets either operand merge the pair into a
 * single expression, asking the left operand first.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.ListUtil;

/**
 * Inequality function.
 */
public class NotEquals extends BinaryOperatorFunction {

    public static final FunctionFactory FACTORY = new NotEqualsFactory();


    public NotEquals(List children) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, children);
        // Fewer or more than two children fail with InvalidNumberOfArguments.
        checkArity(2, 2);
    }


    public NotEquals(Expression lhs, Expression rhs) {
        // This constructor builds the node directly in code and skips the arity check, since
        // exactly two children are supplied.
        super(FACTORY, ListUtil.listOf(new Expression[]{lhs, rhs}));
    }


    @Override
    protected Expression combine(NamedFunction lhs, NamedFunction rhs) {
        // lhs.combineWith(rhs) is tried before rhs.combineWith(lhs), so when both sides could
        // combine, the left operand's result wins. A null result means neither side could merge
        // the two.
        Expression ret = lhs.combineWith(rhs);
        if (ret != null) {
            return ret;
        }
        ret = rhs.combineWith(lhs);
        if (ret != null) {
            return ret;
        }
        return null;
    }


    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
        Object lhs = arg(0);
        Object rhs = arg(1);
        // Both arguments are read before the comparison, and the negated result is autoboxed to
        // Boolean.
        return !(EqualsFunction.valuesEqual(lhs, rhs));
    }

}
