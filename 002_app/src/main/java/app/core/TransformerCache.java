/*
 * Caches Transformer objects by name in a static map, falls back to a TransformerSource on a miss
 * and stores any non-null result. init must run before get, since the map starts as null. Calling
 * init again discards every cached entry and replaces the source, and every caller shares this
 * static state.
 */
package app.core;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;

public class TransformerCache
{
    static Map cache = null;
    static TransformerSource ts = null;
    
    public static void init(TransformerSource fallbackSource)
    {
        cache=new HashMap();
        ts=fallbackSource;
    }
    
    public static Transformer get(String name)
            throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError,
            XPath.ExInvalid, IOException, TransformerConfigurationException
    {
        Transformer t = (Transformer) cache.get(name);
        if(t==null && ts!=null)
        {
             t=ts.getTransformer(name);
             // Null results are not stored, so a missing name is looked up at the source again on
             // each call.
             if(t!=null) cache.put(name, t);
        }
        return t;
    }
}
