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
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class AbstractSearchCriterion implements MetadataMatcher {

	public static final Pattern uriPrefixPattern = Pattern.compile("^([a-z]{1,2}:/|//[^/]+/).*", Pattern.CASE_INSENSITIVE); //Pattern to Match 'C:/' -OR- '//host/'
	private boolean verbose = false;
	private int maxDepth;
    private String path; //Base Folder for Searching
    private int currentDepth;
    private List/*<File>*/ foundFiles;
    private boolean rawResult;
    private MetadataReader loader;

    public AbstractSearchCriterion(boolean b) {
    	this.rawResult = b;
    	this.loader = null;
    	this.path = null;
    	clearFound();
    }
    
    @Override
    public MetadataReader getReader() {
    	return this.loader;
    }
    
    public void setReader(MetadataReader loader) {
    	this.loader = loader;
    }
    
    @Override
	public void reset() {
		this.verbose = true;
		
	}

	public boolean isVerbose() {
		return this.verbose;
	}

	protected String getPath() {
        return path;
    }
    
    protected void setPath(String path) {
        this.path = path;
    }
    
    protected int getMaxDepth() {
        return maxDepth;
    }

    protected void setMaxDepth(int i) {
        this.maxDepth = i;
    }
    
    protected int getCurrentDepth() {
        return currentDepth;
    }
    
    protected void descend() {
        currentDepth++;
    }
    
    protected void ascend() {
        currentDepth--;
    }

    protected List /*<File>*/getFoundFiles() {
        return this.foundFiles;
    }
    
    protected void addFound(File f) {
    	if(this.foundFiles == null) {
    		this.foundFiles = new ArrayList();
    	}
    	this.foundFiles.add(f);
    }

    protected void clearFound() {
    	this.foundFiles = null;
    }
    
    @Override
    public boolean isReady() {
		return this.rawResult;
	}
    
    /**
     * Given an Algorithm, Matches the starting File and returns the metadata files to inspect to get the XML Version of the Files Meta
     * @param startFile - (Starting File) A reference to the file we are trying to find the metadata file for
     * @param startSearchPath - (Initial Search Path, Could be Parent Folder for example) A Starting Point whence to search
     * @throws SAXException 
     * @throws ParserConfigurationException 
     * @throws ParseException 
     * @throws IOException 
     * @throws XPath.ExInvalid 
     * @throws ExSyntaxError 
     * @throws XmlDoc.ExParseError 
     * @throws ServerClient.ExNotConnected 
     * @throws ServerClient.ExNoLicence 
     * @throws ServerClient.ExOutputMismatch 
     * @throws FunctionErrorException 
     * @throws MissingElementContextException 
     * @throws NamedFunction.InvalidNumberOfArguments 
     * @throws XmlDoc.ExInvalidPathSyntax 
     * @throws XmlDocType.ExInvalid 
     * @throws HierarchicalId.ExNotHierarchicalId 
     * @throws ServerClient.ExLoginIdentityFailure 
     * @throws ServerClient.ExAuthenticationPasswordExpired 
     * @throws ServerClient.ExAuthenticationFailureZeroAttemptsRemain 
     * @throws ServerClient.ExAuthenticationFailureLocked 
     * @throws ServerClient.ExAuthenticationFailureAttemptsRemain 
     * @throws ServerClient.ExAuthenticationFailure 
     * @throws ServerClient.ExSessionInvalid 
     * @throws ServerClient.ExServer 
     * @throws ServerClient.ExOutputMismatch 
     * @throws ServerClient.ExNotAuthorized 
     * @throws ServerClient.ExNotConnected 
     */
    @Override
    public List /*<File>*/ match(File startFile, File startSearchPath) throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
    	clearFound();    	
    	File searchPath = resolvePath(startFile,startSearchPath,this.getPath());        
        searchFolder(startFile, searchPath);
        
        return getFoundFiles();
    }
    
    /**
     * Evaluates the Starting Path and Path Criterion Generating the Actual Search Path
     */
    private File resolvePath(File originFile, File initialSearchFolder, String pathCriterion) {
    
    	if(ListJoiner.isNullOrEmpty(pathCriterion) || 
        		pathCriterion.equalsIgnoreCase(".") ||
        		pathCriterion.equalsIgnoreCase("./")) {
        	return initialSearchFolder; //Return Starting Folder
        }
        
        String pathPrefix = null;
    	String unixOriginFilePath = FileUtils.absoluteUnixPath(originFile); 
    	
    	//Check to See if Path starts with UriPrefixPattern  - if so we need to strip that out to build a path
    	//These need to be handled special so they do not get broken when we Normalize the Path
		Matcher m = this.uriPrefixPattern.matcher(unixOriginFilePath);
		if(m.matches()) {
			pathPrefix = m.group(1); //Get the Prefix to the Match
		}
		
        //  Determine the Search Path
        //  Normally, to construct it we stack the File Destination Path on the Origin File
        //  However if the System is Giving us an Absolute Path, we have to Take it Literally
        //  This Code Checks if the Path Starts with a '/' and if so uses it 'as-is'
        //
        String absPath = null;
    	if(pathCriterion.startsWith("/")) {
    		//Absolute Path
    		absPath = pathCriterion; 
    	}
    	else {
    		//Relative Path
    		//(Need to stack compute a relative path to its peer)
    		if(!ListJoiner.isNullOrEmpty(pathPrefix)) {
    			//Need to Strip the Path Prefix for Normalizing (Otherwise Would be stripped out)
    			unixOriginFilePath = "/" + unixOriginFilePath.substring(pathPrefix.length());
    		}
    	
    		absPath = Strings.normalizePath(unixOriginFilePath + "/" +  pathCriterion,"/",".","..");
    	}
    		
    	if(!ListJoiner.isNullOrEmpty(pathPrefix)) {
    		//Put the Stripped Prefix Back into the Path (cutting off the Last '/)
    		absPath = pathPrefix.substring(0,pathPrefix.length() - 1) + absPath;
    	}
    	
	    return new File(absPath);
    }
    
    
    protected void searchFolder(File origin, File searchPath) throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {

    	if(this.isVerbose()) {
    		log("Searching Folder: " + FileUtils.absoluteUnixPath(searchPath));
    	}
    	
    	if(!searchPath.isDirectory() || !searchPath.exists()) {
    		if(this.isVerbose()) {
        		log("\tError: Unable to process path. " + (searchPath.exists() ? "Not a directory" : "Directory doesn't exist."));
        	}
    	}
        if (searchPath.isDirectory() && searchPath.exists()) {
        	for(File f : FileUtils.listFiles(searchPath)) {
                if (f.isFile()) {
                	if(this.isVerbose()) {
                		log("\tTesting File: " + f.getName());
                	}
                    if (this.isMatch(f,origin)) {
                    	addFound(f);
                    	if(this.isVerbose()) {
                    		log("\t\t* Match Found");
                    	}
                    }
                }
            }
            
        }
        if (getCurrentDepth() < getMaxDepth()) {
        	for(File f : FileUtils.listFiles(searchPath)) {
                if (f.isDirectory()) {
                    descend();
                    this.searchFolder(origin, f);
                    ascend();
                }
            }
        }
        
    }
    
    protected void log(String msg) {
    	System.out.println(msg);
    }

    
	/**
	 * Attempts to select a match for the starting "File" option
	 * @param f (File) The Supposed Match
	 * @param baseIndicator (File) A File reference to compare to 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws ParseException 
	 * @throws IOException 
	 * @throws XPath.ExInvalid 
	 * @throws ExSyntaxError 
	 * @throws XmlDoc.ExParseError 
	 * @throws ServerClient.ExNotConnected 
	 * @throws ServerClient.ExNoLicence 
	 * @throws ServerClient.ExOutputMismatch 
	 * @throws FunctionErrorException 
	 * @throws MissingElementContextException 
	 * @throws NamedFunction.InvalidNumberOfArguments 
	 * @throws XmlDoc.ExInvalidPathSyntax 
	 * @throws XmlDocType.ExInvalid 
	 * @throws HierarchicalId.ExNotHierarchicalId 
	 * @throws ServerClient.ExLoginIdentityFailure 
	 * @throws ServerClient.ExAuthenticationPasswordExpired 
	 * @throws ServerClient.ExAuthenticationFailureZeroAttemptsRemain 
	 * @throws ServerClient.ExAuthenticationFailureLocked 
	 * @throws ServerClient.ExAuthenticationFailureAttemptsRemain 
	 * @throws ServerClient.ExAuthenticationFailure 
	 * @throws ServerClient.ExSessionInvalid 
	 * @throws ServerClient.ExServer 
	 * @throws ServerClient.ExOutputMismatch 
	 * @throws ServerClient.ExNotAuthorized 
	 * @throws ServerClient.ExNotConnected 
	 */
	public abstract boolean isMatch(File f, File baseIndicator) throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException, MissingElementContextException, NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException;
}
