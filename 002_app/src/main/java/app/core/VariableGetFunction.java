/*
 * Expression function that reads a variable from the current VariableContext, taking the name and
 * an optional default as its one or two arguments.
 */
package app.core;

import arc.xml.XmlDoc;

public class VariableGetFunction extends arc.function.NamedFunction {

    public static final app.core.FunctionFactory FACTORY = new app.core.VariableGetFactory();

    public VariableGetFunction(java.util.List arguments)
            throws arc.function.NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        // One argument is the name; a second, if present, is the default value.
        checkNumberOfArguments(1, 2);
    }

    @Override
    public Object evaluate()
            throws arc.function.FunctionErrorException, arc.function.MissingElementContextException,
            arc.dtype.HierarchicalId.ExNotHierarchicalId, arc.dtype.XmlDocType.ExInvalid,
            arc.message.DimeRecord.ExInvalidDIMEFormat, java.io.IOException,
            arc.mf.client.ServerClient.ExAuthenticationFailure,
            arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain,
            arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            arc.mf.client.ServerClient.ExAuthenticationFailureLocked,
            arc.mf.client.ServerClient.ExAuthenticationPasswordExpired,
            arc.mf.client.ServerClient.ExLoginIdentityFailure, arc.mf.client.ServerClient.ExNoLicence,
            arc.mf.client.ServerClient.ExNotAuthorized, arc.mf.client.ServerClient.ExNotConnected,
            arc.mf.client.ServerClient.ExOutputMismatch, arc.mf.client.ServerClient.ExServer,
            arc.mf.client.ServerClient.ExSessionInvalid, java.text.ParseException,
            arc.xml.XmlDoc.ExInvalidPathSyntax, arc.xml.XmlDoc.ExParseError,
            arc.xml.xpath.XPath.ExInvalid, arc.xml.xpath.ExSyntaxError,
            javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException {
        // Without a current context the default is never consulted and the result is null.
        final VariableContext context = VariableContext.getCurrent();
        if (context == null) {
            // Q: what to do if variable map not in context?
            return null;
        }
        Object defaultValue = null;
        // The default is evaluated before the lookup and only when supplied; with one argument it
        // stays null.
        if (arguments().size() == 2) {
            defaultValue = evaluateArgument(1);
        }
        // A null lookup result falls back to the default, so with a default of 0 and no value
        // found the call yields 0.
        Object value = context.lookup(evaluateArgument(0).toString(), false);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

}
