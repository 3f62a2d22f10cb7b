/*
 * Runs a list of metadata matchers over a starting file and a search root and turns the files they
 * find into XML elements. Matchers are added one at a time through addSearcher. match then asks
 * each matcher in turn for its files and reads each one either with that matcher's own
 * MetadataReader or, when it has none, with loadXml. loadXml parses leniently and wraps the result
 * in a raw-xml node unless the matcher reports isReady. pairFiles is the interface entry point; it
 * forwards to match, and @SneakyThrows lets match's checked exceptions pass through without a
 * throws clause.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import lombok.SneakyThrows;

import org.xml.sax.SAXException;

/**
 * The metadata searches of a construct; the construct's metadata
 * (arc.file.matching.ConstructMetadata) calls it a FilePairMatcher.
 */
public class CompositeSearcher implements FileMatchable, xpath.FilePairMatcher {
	/**
	 * Stays null until the first addSearcher call, which is why match tests for null before
	 * iterating.
	 */
	private List/*<MetadataMatcher>*/ searchers;
	/**
	 * Only read by addSearcher, so enableVerbose affects matchers added after it is called, never
	 * ones already in the list.
	 */
	private boolean verbose = false;
		
	public void enableVerbose() {
		this.verbose = true;		
	}
	
	public List/*<MetadataMatcher>*/ getSearchers() {
		return searchers;
	}
	public void addSearcher(MetadataMatcher c) {
		if(this.searchers == null) {
			this.searchers = new ArrayList();
		}
		if(this.verbose) {
			c.reset();
		}
		this.searchers.add(c);
	}
	@Override
	public List /*<XmlDoc.Element>*/ match(File origin, File initialSearch) throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		// With no matcher added, or an empty list, this returns null rather than an empty list;
		// once any matcher exists the result is a list, possibly empty.
		if (this.searchers != null && this.searchers.size() != 0) {
    		List matches = new ArrayList();
    		for(MetadataMatcher c : (List<MetadataMatcher>) this.getSearchers()) {
    			MetadataReader l = c.getReader();
    			// A matcher may return null when it finds nothing; that matcher is then skipped.
    			List files = c.match(origin,initialSearch);
    			if(files != null) {
    				for(File file : (List<File>)files) {
    					XmlDoc.Element xml = null;
    					if(l != null) {
    						//Load Using Special Loader
    						xml = l.read(file);
    					}
    					else {
    						xml = this.loadXml(file, c.isReady()); //True = As Is, False = Default Wrap Template
    					}
    					// Null results from a reader or from loadXml are dropped, so the list
    					// holds only parsed elements, ordered by matcher and then by file.
    					if(xml != null) {
    						matches.add(xml);
    					}
    				}
    			}
        	}
    
        	return matches;
	    }    
	    return null;
	}
	
	/** The same as {@link #match(File, File)}. */
	@Override
	@SneakyThrows
	public List pairFiles(File origin, File initialSearch) {
		return match(origin, initialSearch);
	}

	/**
     * Loads the XML from a metadata file and returns it, wrapped in a "raw-xml" node unless flag is set
     */
    @SneakyThrows
    private XmlDoc.Element loadXml(File file, boolean flag) {
   		XmlDoc.Element resultNode;  
         
   		// The stream is opened before the try so the finally can close it on every exit, including
   		// the early null return.
   		FileInputStream in = new FileInputStream(file);
   		try {
   			XmlDoc x = new XmlDoc();
   			x.setLenient(true);
   			
   			XmlDoc.Element loadedNode = x.parse(new BomDetectingReader(in, "UTF-8")); 
   			if(loadedNode == null) {
   				return null;
   			}
   			
   			if(flag) {
   				resultNode = loadedNode;
   			}
   			else {
   				
   				//Default Wrap With Raw-XML
   				resultNode = new XmlDoc.Element("raw-xml");
   				resultNode.addChild(loadedNode);
   				
   			}
   		}
   		catch(Throwable t) {
   			// Any failure, unchecked ones included, is rethrown as a checked Exception naming the
   			// file's path, keeping the original as its cause.
   			throw new Exception("XmlDoc Error parsing XML from metadata file '" + FileUtils.absoluteUnixPath(file) + "'",t);
   		}
   		finally{
           in.close();
       }         	
       return resultNode;        
    }	
}
