package app.core;

import java.io.File;
import java.util.List;

public class ExactFileSearch extends AbstractSearchCriterion {
	
	public ExactFileSearch(boolean rawResult, MetadataReader reader) {
		this(0,rawResult,reader);
	}
	public ExactFileSearch(int maxDepth, boolean rawResult, MetadataReader reader) {
		super(rawResult);
		this.setMaxDepth(0); //Force Search within Same Folder Only
		this.setReader(reader); 
	}
	
	@Override
	public List /*<File>*/ match(File startFile, File startSearchPath) {
		clearFound();
		this.addFound(startFile);
		return this.getFoundFiles();
	}

	/**
     * Returns True if File "f" is an Exact Match to the starting file
     * @param f (File) The Supposed Match
     * @param baseIndicator (File) A File reference to compare to 
     */
	@Override
	public boolean isMatch(File f, File baseIndicator) {
		if(f != null) {
			return f.equals(baseIndicator);
    	}
		
		return false;
	}
}
