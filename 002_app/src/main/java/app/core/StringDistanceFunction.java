/*
 * Computes a distance between the string forms of two arguments, using a comparator from Metrics.
 * The comparator is named by an optional third argument, or is Metrics' default when that argument
 * is absent. evaluate picks the comparator first, then evaluates the two strings through
 * getArgumentAsString. If either string is null, it returns Integer.MAX_VALUE instead of calling
 * the comparator.
 */
package app.core;

import xpath.StringComparator;

import xpath.Metrics;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

//
// Computes the distance between two strings, optionally with a named
// algorithm.
//
public class StringDistanceFunction extends NamedFunction {

    /**
     * Built once at class initialisation, so Metrics.describeAlgorithms runs when this class
     * loads.
     */
    private static final String DESCRIPTION = "Computes the distance between 2 strings. An optional third argument specifies the algorithm. "
            + Metrics.describeAlgorithms();

    public static final FunctionFactory FACTORY = new StringDistanceFunctionFactory();

    public StringDistanceFunction(List args) throws InvalidNumberOfArguments {
        super(FACTORY, args);

        // Two or three arguments are accepted.
        checkNumberOfArguments(2, 3);
    }

    /**
     * Evaluate the expression.
     */
    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
        
        StringComparator algorithm;
        // The algorithm name is evaluated before the strings. It is therefore evaluated even when
        // a string later turns out to be null.
        if (numberOfArguments()==3) {
            algorithm = Metrics.getComparator(getArgumentAsString(2));
        } else {
            algorithm = Metrics.getDefaultComparator();
        }

        String s1 = getArgumentAsString(0);
        if (s1==null) {
            // A missing string yields Integer.MAX_VALUE, an extreme distance, and not null as in
            // the matches and max functions.
            return Integer.MAX_VALUE;
        }
        
        // The second string is evaluated only when the first is non-null.
        String s2 = getArgumentAsString(1);
        if (s2==null) {
            return Integer.MAX_VALUE;
        }
        
        // The comparator's int result is autoboxed to Integer as the function value.
        return algorithm.compare(s1, s2);
        
    }

    /**
     * Keeps null as null and otherwise uses toString. A numeric argument 12 is therefore compared
     * as the text "12".
     */
    private String getArgumentAsString(int argnum) throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
            FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException,
            ParseException, ParserConfigurationException, SAXException {
        
        Object value = evaluateArgument(argnum);

        if (value==null) {
            return null;
        }
        
        return value.toString();
        
    }

}
