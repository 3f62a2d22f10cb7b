/*
 * Evaluates the logical negation of one child expression and returns a boxed Boolean. The list
 * constructor, which NotFactory calls under the name "not", checks for exactly one child. The
 * single-expression constructor builds the node directly in code. evaluate converts the argument
 * with BooleanUtil.toBoolean and inverts the result, so BooleanUtil alone decides which values
 * count as true.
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
import arc.mf.client.util.BooleanUtil;

/**
 * Logical NOT.
 */
public class Not extends NamedFunction {

    public static final FunctionFactory FACTORY = new NotFactory();


    public Not(List children) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, children);
        // Zero or several children fail with InvalidNumberOfArguments.
        checkArity(1, 1);
    }


    public Not(Expression expr) {
        // There is no arity check here, because exactly one child is wrapped.
        super(FACTORY, ListUtil.listOf(new Expression[]{expr}));
    }


    /**
     * The ternary is the same as negating the converted value, and autoboxing turns the result
     * into Boolean.TRUE or Boolean.FALSE.
     */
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
        // The argument is converted to a boolean; true is returned if the
        // result is false and false if the result is true.
        return BooleanUtil.toBoolean(arg(0)) ? false : true;
    }

}
