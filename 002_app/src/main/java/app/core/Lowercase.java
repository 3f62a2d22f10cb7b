package app.core;

import arc.dtype.HierarchicalId$ExNotHierarchicalId;
import arc.dtype.XmlDocType$ExInvalid;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction$InvalidNumberOfArguments;
import arc.message.DimeRecord$ExInvalidDIMEFormat;
import arc.mf.client.ServerClient$ExAuthenticationFailure;
import arc.mf.client.ServerClient$ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient$ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient$ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient$ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient$ExLoginIdentityFailure;
import arc.mf.client.ServerClient$ExNoLicence;
import arc.mf.client.ServerClient$ExNotAuthorized;
import arc.mf.client.ServerClient$ExNotConnected;
import arc.mf.client.ServerClient$ExOutputMismatch;
import arc.mf.client.ServerClient$ExServer;
import arc.mf.client.ServerClient$ExSessionInvalid;
import arc.xml.XmlDoc$ExInvalidPathSyntax;
import arc.xml.XmlDoc$ExParseError;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath$ExInvalid;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Converts the string argument to its lowercase representation
 */
public class Lowercase extends NamedFunction {

    /**
     * Function factory
     */
    public static final FunctionFactory FACTORY = new LowercaseFactory();

    public Lowercase(List args) throws
    NamedFunction$InvalidNumberOfArguments {
        super(FACTORY, args);
        checkNumberOfArguments(1, 1);
    }

    @Override
    public Object evaluate()
            throws HierarchicalId$ExNotHierarchicalId,
            XmlDocType$ExInvalid,
            FunctionErrorException,
            MissingElementContextException,
            DimeRecord$ExInvalidDIMEFormat,
            ServerClient$ExAuthenticationFailure,
            ServerClient$ExAuthenticationFailureAttemptsRemain,
            ServerClient$ExAuthenticationFailureLocked,
            ServerClient$ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient$ExAuthenticationPasswordExpired,
            ServerClient$ExLoginIdentityFailure,
            ServerClient$ExNoLicence,
            ServerClient$ExNotAuthorized,
            ServerClient$ExNotConnected,
            ServerClient$ExOutputMismatch,
            ServerClient$ExServer,
            ServerClient$ExSessionInvalid,
            XmlDoc$ExInvalidPathSyntax,
            XmlDoc$ExParseError,
            ExSyntaxError,
            XPath$ExInvalid,
            IOException,
            ParseException, ParserConfigurationException, SAXException {

        Object o = argument(0);
        if (o == null) {
            return null;
        }
        if (o instanceof Collection) {
            Collection col = (Collection) o;
            List<Object> lColl = new ArrayList(col.size());
            for (Object e : col) {
                lColl.add(e.toString().toLowerCase());
            }
            return lColl;
        } else {
            return o.toString().toLowerCase();
        }
    }
}
