/*
 * Builds an XSLT Transformer from a stylesheet stored on the server as an asset. getTransformer
 * first looks up the asset id by name with an "asset.query" restricted to the XSLT asset type. It
 * then streams that asset's content into an in-memory buffer with "asset.content.get", decodes it
 * as UTF-8 and compiles it through the JAXP TransformerFactory. When no asset matches or no
 * content arrives, the result is null rather than an exception, while server, I/O and stylesheet
 * compile errors propagate to the caller. Nothing is cached, so each call repeats both server
 * round trips and recompiles the sheet.
 */
package app.core;

import arc.xml.XmlStringWriter;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads XSLT sheets from a DB asset.
 *
 */
public class AssetXsltProvider implements TransformerSource {
    
    /**
     * Shared by both server calls; it must already be connected, since every lookup goes through
     * it.
     */
    private ServerConnection connection;
        
    public AssetXsltProvider(ServerConnection connection){
        this.connection=connection;
    }
    
    @Override
    public Transformer getTransformer(String name) throws 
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
                                            ExSyntaxError, 
                                            XPath.ExInvalid, 
                                            IOException,
                                            TransformerConfigurationException {
        
        // Stays null unless both the id lookup and the content fetch succeed, which is how a
        // missing sheet reaches the caller.
        Transformer transformer=null;
        Long id=null;
        String template=null;
        
        id=findTemplateId(name);
        if (id!=null){
            template=fetchTemplateText(id);
            if (template!=null){
                // A new factory and Templates are built on every call; a malformed sheet surfaces
                // here as a TransformerConfigurationException.
                transformer=TransformerFactory
                                .newInstance()
                                    .newTemplates(new StreamSource(new StringReader(template)))
                                        .newTransformer();
            }
        }
        return transformer;
    }
    
    /**
     * Attempt to find the DB asset containing the XSLT sheet.
     * 
     * @param name The name of the media asset.
     * 
     * @return the media asset id or null if not found.
     */
    private Long findTemplateId(String name) throws DimeRecord.ExInvalidDIMEFormat,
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
                                                    ExSyntaxError, 
                                                    XPath.ExInvalid, 
                                                    IOException {
        
        // Null is the "not found" answer, returned both for rejected names and for queries with no
        // result.
        Long id=null;
        XmlDoc.Element e;
        XmlStringWriter args;
        
        // A name that would end the quoted literal cannot match any asset.
        if (!isQuotable(name)){
            // Returning early skips the server call entirely, so such names look the same to
            // callers as a sheet that does not exist.
            return null;
        }
        
        // Query for the asset.
        args=new XmlStringWriter();
        // The name is pasted into a quoted literal, so a name such as report gives the clause
        // type=application/arc-fcp-xslt and name='report'.
        args.add("where","type=application/arc-fcp-xslt and name='"+name+"'");
        // Only one id element is read from the reply; no attachment is sent and no content stream
        // is expected for a query.
        e=connection.invoke("asset.query",args.build(),(Attachment)null,(ContentStreamHandler)null).element("id");
        if (e!=null){
            // The reply value is parsed as a number, so a non-numeric id would throw
            // NumberFormatException out of getTransformer.
            id=Long.parseLong(e.getValue());
        }
        return id;
    }
    
    /**
     * Check that a value can stand inside a single-quoted query literal.
     */
    private static boolean isQuotable(String value){
        // For example "O'Neil" or "a\b" returns false, while "report" returns true.
        return value==null || (value.indexOf('\'')<0 && value.indexOf('\\')<0);
    }
    
    /**
     * Fetch the XSLT sheet from the DB as a string.
     * 
     * @param id the id of the asset.
     * 
     * @return the body of the XSLT sheet in UTF8.
     */
    private String fetchTemplateText(Long id) throws DimeRecord.ExInvalidDIMEFormat,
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
                     ExSyntaxError, 
                     XPath.ExInvalid, 
                     IOException {
        String template=null;
        OutputCollector c;
        XmlStringWriter args;
        ByteArrayOutputStream buffer;
        // Fetch content as a stream and pass that off to an outputcollector
        // Pull the data off the buffer and then bless that as a UTF8 string.
        args=new XmlStringWriter();
        // The content is addressed by the id that findTemplateId returned, so this method relies
        // on that lookup running first.
        args.add("id",id);
        c=new OutputCollector();
        // A single in-memory buffer receives the content, and the limit of one output keeps the
        // collector from expecting more streams.
        c.addOutput(new ByteArrayOutputStream());
        c.setMaxOutputs(1);
        connection.invoke("asset.content.get",args.build(),(Attachment)null,(ContentStreamHandler)c);
        
        // A count of zero means the server sent no content stream, in which case null goes back to
        // getTransformer and no Transformer is built.
        if (c.getCount()>=1){
            buffer=(ByteArrayOutputStream)(c.getOutput(0));
            if (buffer!=null){
                // "UTF8" is a charset alias Java recognises; the bytes are decoded whole, so the
                // sheet must fit in memory.
                template=new String(buffer.toByteArray(),"UTF8");
            }
        }
        return template;
    }
}
