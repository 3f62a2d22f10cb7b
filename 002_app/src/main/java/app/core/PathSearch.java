/*
 * Matches candidate files by their path relative to the starting location. The target is matched
 * either as a full regular expression or as a plain string, optionally ignoring case. match sets
 * basePath from the starting file: the file itself if it is a directory, otherwise its parent
 * path. It then clears earlier results, runs the base class's searchFolder and returns the files
 * found. isMatch relies on basePath, so it needs a prior match call; because basePath is a field,
 * one instance holds one base at a time.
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
import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PathSearch extends AbstractSearchCriterion {
	private String target;
	private boolean useRegex;
	private String basePath;
	/**
	 * Built once in the constructor and only when useRegex is set, so an invalid pattern fails at
	 * construction.
	 */
	Pattern regex = null;
	private boolean caseSensitive;

	public PathSearch(String preferredPath, boolean useRegex, boolean caseSensitive, int maxDepth, String matchTargetPath, boolean rawResult, MetadataReader loader) {
		super(rawResult);
		this.target = preferredPath;
		this.useRegex = useRegex;
		this.caseSensitive = caseSensitive;
		this.basePath = null;
		
		if (this.useRegex) {
			if(!this.caseSensitive) {
				//Case Insensitive Match
				regex = Pattern.compile(preferredPath,Pattern.CASE_INSENSITIVE);	
			}
			else {
				//Case Sensitive Match
				regex = Pattern.compile(preferredPath);
			}
			
		}

		this.setMaxDepth(maxDepth);
		this.setPath(matchTargetPath);
		this.setReader(loader);
	}
	
	@Override
	public List/*<File>*/match(File startFile, File startSearchPath)
			throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ExSyntaxError, FunctionErrorException,
			MissingElementContextException, NamedFunction.InvalidNumberOfArguments,
			DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure,			ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, arc.xml.xpath.ExSyntaxError,
			XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		
		//Base Path for Comparing to the Candidate Values
		if(startFile.isDirectory()) {
			this.basePath = FileUtils.absoluteUnixPath(startFile);
		}
		else {
			// Example: /data/s1/scan.dcm with name scan.dcm becomes /data/s1.
			this.basePath = FileUtils.absoluteUnixPath(startFile).replace("/" + startFile.getName(),"");
		}
		
		
		clearFound();
		this.searchFolder(startFile, startSearchPath);

		return getFoundFiles();
	}
	

	@Override
	public boolean isMatch(File file, File baseIndicator) {
		if (file != null) {
			
			// Example: with basePath /data/s1, /data/s1/meta/info.xml becomes /meta/info.xml, so a
			// target must include the leading slash.
			String adjustedPath = FileUtils.absoluteUnixPath(file).replace(this.basePath, "");
			
			if (this.useRegex) {
				if(this.isVerbose()) {
            		log("\t\tComparing: '" + adjustedPath + "' to '" + this.regex + "'" + (this.caseSensitive ? "(Case Sensitive)" : ""));
 	            }
				// matches() requires the whole relative path to fit the pattern, not just a
				// substring.
				return this.regex.matcher(adjustedPath).matches();
			} else {
				if(this.isVerbose()) {
            		log("\t\tComparing: '" + adjustedPath + "' to '" + this.target + "'" + (this.caseSensitive ? "(Case Sensitive)" : ""));

 	            }
				if(this.caseSensitive) {
					//Case Sensitive
					return this.target.equals(adjustedPath);
				}
				else {
					//Case Insensitive
					return this.target.equalsIgnoreCase(adjustedPath);
				}
			}
		}
		return false;
	}

}
