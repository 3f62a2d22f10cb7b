/*
 * Matches a candidate whose name equals the base file's name with its last extension replaced by a
 * configured extension, compared with or without case. A leading dot is added when the extension
 * is not flagged as dotted.
 */
package app.core;

import java.io.File;

public class ExtensionFileMatcher extends AbstractSearchCriterion {
	
    private String extension = null;
    /**
     * When true the extension is appended exactly as given, so scan plus xml would give scanxml;
     * when false a missing leading dot is supplied.
     */
    private boolean extensionIsDotted;
    private boolean caseSensitive;
    
    public ExtensionFileMatcher(String aExtension, boolean isDotted, boolean caseSensitive, int maxDepth, String matchTargetFolder, boolean raw, MetadataReader l) {
        super(raw);
        this.extension = aExtension;
        this.extensionIsDotted = isDotted;
        this.caseSensitive = caseSensitive;
        
        this.setMaxDepth(maxDepth);
        this.setPath(matchTargetFolder);
        this.setReader(l);
    }

    @Override
    public boolean isMatch(File file, File baseIndicator) {
        if (file != null) {
        	// Example: base scan.dcm gives scan; extension xml, not dotted, becomes .xml, so only
        	// scan.xml matches, or SCAN.XML when case-insensitive.
        	String baseFileName = stripExtension(baseIndicator.getName());
        	String targetExtension = extension;
        	
        	if(!this.extensionIsDotted) {
        		if(!targetExtension.startsWith(".")){
        			//Add Dot Back In
        			targetExtension = "." + targetExtension; 
        		}
        	}
            
        	String currentTestFile = baseFileName + targetExtension;
        	if(this.caseSensitive) {
        		//Case Sensitive
                if (file.getName().equals(currentTestFile)) {
                    return true;
                }
        	}
            else {
        		//Case Insensitive
                if (file.getName().equalsIgnoreCase(currentTestFile)) {
                    return true;
                }
        	}
        }
        return false;
    }

	/**
	 * Cuts at the last dot only, so a.tar.gz gives a.tar; pos of 0 or below keeps the whole name,
	 * so .hidden stays intact.
	 */
	private String stripExtension(String str) {
        // Handle null case specially.
        if (str == null) return null;

        // Get position of last '.'.
        int pos = str.lastIndexOf(".");

        // If there wasn't any '.' just return the string as is.
        if (pos <= 0) return str;

        // Otherwise return the string, up to the dot.
        return str.substring(0, pos);
    }
}
