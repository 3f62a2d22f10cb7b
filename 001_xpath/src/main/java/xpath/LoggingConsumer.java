/*
 * Decorating handler that prints one summary line per handle call to a PrintStream and then
 * delegates to an optional next handler. The line lists the path, the construct name, an optional
 * name, the logical and encapsulation values, metadata values and any expand-archive settings.
 * Without a next handler, handle returns true; otherwise it returns the next handler's result
 * unchanged.
 */
package xpath;

import arc.exception.TransientFailure;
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
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoggingConsumer implements ConsumeHandler {
	
	private PrintStream out;
	/**
	 * May be null, which makes this the last link and fixes the result at true.
	 */
	private ConsumeHandler next;
	
	public LoggingConsumer (PrintStream out, ConsumeHandler next){
		super();
		
		this.out  = out;
		this.next = next;
	}
	
	
	

	@Override
	public boolean handle (Construct construct,
			               String pathSpec, 
			               ConsumeOptions options,
			               ConsumeContext consumeContext) throws TransientFailure, DimeRecord.ExInvalidDIMEFormat,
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
			            										  XmlDocMaker.ExNoRootNode,
			            										  ExSyntaxError,
			            										  XPath.ExInvalid,
			            										  IOException
	{
			
			
		StringBuilder line = new StringBuilder ();
		
		// Example: pathSpec /a/b, a construct named dir, no name, logical value L, encapsulation
		// E, no metadata and no archive print "Consume: /a/b [construct: dir, logical: L,
		// encapsulation: E]".
		line.append ("Consume: " + pathSpec + " ");
		
		line.append ("[");
		line.append ("construct: " + construct.getName());
		
		// The name is omitted when null, but logical and encapsulation are appended
		// unconditionally.
		if (options.getName() != null ) line.append (", name: " + options.getName());
		line.append (", logical: " + options.getLogical());
		line.append (", encapsulation: " + options.getEncapsulation());
		
		if (options.hasMetadata()){
			// describeArguments turns the metadata elements into a list of strings, and the list's
			// toString supplies the bracketed, comma-separated form, or null if getMetadata
			// returned null.
			line.append (", metadata: " + describeArguments (options.getMetadata ()));
		}
		
		ExpandArchive expandArchive = options.getExpandArchive();
		if (expandArchive != null){
			
			line.append(", expand-archive");
			// Braces appear only if at least one of namespace, expressions or suffixes is set; an
			// archive with none of them prints just expand-archive.
			if (expandArchive.getNamespace()   != null || expandArchive.getExpressions () != null || expandArchive.getSuffixes () != null){
				line.append (" { ");
				if (expandArchive.getNamespace() != null) line.append ("namespace: " + expandArchive.getNamespace());
				if (expandArchive.getExpressions() != null) {
					// The cast of the raw list is unchecked, so an element that is not an
					// ExpandExpression throws ClassCastException during iteration.
					for (ExpandExpression expandExpression : (List<ExpandExpression>) expandArchive.getExpressions()) {
						line.append (" expression: " + expandExpression.getExpression() + (expandExpression.getAlias() != null ? " (" + expandExpression.getAlias() + ")" : ""));
					}
				}
				if (expandArchive.getSuffixes() != null) {
					for (ExpandExpression suffix : (List<ExpandExpression>) expandArchive.getSuffixes ()){
						line.append (" suffix: " + suffix.getExpression() + (suffix.getAlias() != null ? " (" + suffix.getAlias() + ")" : ""));
					}
				} 
				
				line.append (" } ");
			}
			
		} 
		
		line.append ("]");
		
		
		this.out.println (line.toString ());
	 
		
		// Printing happens before delegation, so the line appears even if the next handler throws.
		if (this.next != null) {
			return this.next.handle (construct, pathSpec, options, consumeContext);
		}
		
		return true;	
	}
	
	/**
	 * Returns null for a null list; otherwise it returns one string per contributing element, in
	 * list order.
	 */
	private List describeArguments (List xmls){
		
		List res;
		res = null;
		
		if (xmls!=null)
		{
		   res = new ArrayList();
		   
		   XmlDoc.Element xml = null;
		   
		   for (Iterator itMetadata = xmls.iterator (); itMetadata.hasNext ();){
			   
			   xml =  (XmlDoc.Element) itMetadata.next ();
			   // A raw-xml element is summarised as raw-xml/ plus its first child's value, and is
			   // left out entirely if it has no child or getChild throws.
			   if (xml.getName().equals ("raw-xml")){
				   
				   XmlDoc.Element child = null;
				   
				   try {     child =  xml.getChild (0);}
				   catch (Throwable throwable) {/* IGNORE */}
				   if (child != null) res.add ("raw-xml/"+ child.getValue());
			   }
			   else {
				   res.add (xml.getValue());
			   }
			   
		   }
		}
		
		return res;
	}

	@Override
	public void close() {
	}
	
	

}
