/*
 * Computes how long ago a Date argument lies, in a named unit. It subtracts the date's millisecond
 * value from Clock.currentTime() and divides by a fixed unit length. Units are matched
 * case-insensitively. An unknown unit, a null date or a non-Date value each yields null.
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
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DateToAge extends NamedFunction {

    /**
     * Function factory
     */
    public static final FunctionFactory FACTORY = new DateToAgeFactory();

    public DateToAge(List args) throws
    NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, args);
        // Exactly two arguments are required: the date and the unit name.
        checkNumberOfArguments(2, 2);
    }

    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId,
            XmlDocType.ExInvalid,
            FunctionErrorException,
            MissingElementContextException,
            DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch,
            ServerClient.ExServer,
            ServerClient.ExSessionInvalid,
            XmlDoc.ExInvalidPathSyntax,
            XmlDoc.ExParseError,
            ExSyntaxError,
            XPath.ExInvalid,
            IOException,
            ParseException,ParserConfigurationException, SAXException{

        Object t0 = argument(0);
        // The unit is read with toString before the date's null check, so a null unit fails even
        // when the date is null.
        String t1 = argument(1).toString();

        if(t0 == null){
            return null;
        }

        if(t0 instanceof Date){
            Date d = (Date)t0;
            long now = Clock.currentTime();
            // A date later than now gives a negative age, and every unit then reports a negative
            // whole count.
            long age = now - d.getTime();
            if(t1.equalsIgnoreCase("millisecs")){
                return age;
            } else if(t1.equalsIgnoreCase("secs")){
                // Integer division truncates toward zero, so 5,400,000 ms (90 minutes) gives 5400
                // secs, 90 minutes and 1 hour.
                return age / (long)1000;
            } else if(t1.equalsIgnoreCase("minutes")){
                return age / (long)(1000 * 60);
            } else if(t1.equalsIgnoreCase("hours")){
                return age / (long)(1000 * 60 * 60);
            } else if(t1.equalsIgnoreCase("days")){
                return age / (long)(1000 * 60 * 60 * 24);
            } else if(t1.equalsIgnoreCase("weeks")){
                // One week is 604,800,000 ms, which still fits in an int, so the product computed
                // before the cast does not overflow.
                return age / (long)(1000 * 60 * 60 * 24 * 7);
            } else if(t1.equalsIgnoreCase("months")){ // a twelfth of 365 days
                // 730 hours is 2,628,000,000 ms, which is beyond int range, so the 1000L literal
                // forces long arithmetic.
                return age / (1000L * 60 * 60 * 730);
            } else if(t1.equalsIgnoreCase("years")){ // 52 weeks
                // 364 days is 31,449,600,000 ms, and again the long literal keeps the product
                // exact.
                return age / (1000L * 60 * 60 * 24 * 364);
            } else{
                // An unrecognised unit name such as "fortnights" produces null rather than an
                // error.
                return null;
            }
        }
        return null;
    }
}
