package app.core;

import java.io.File;
import java.util.Map;

/**
 * These are the options set by the user to control aspects of the export.
 */
public class ExportOptions {
	

	
	/** the compress flag */
	private boolean compress;
	
	/** should we download content? */
	private boolean includeContent;
	
	/** is this a dry run */
	private boolean verify;
	
	/** unused properties passed for completeness */
	private Map properties = null;
	
	/** the type of task */
	private String type = "export";
	
	/** the changed-only flag; when set the download limit is applied */
	private boolean changedOnly = false;
	
	/** timespan for tasks to be removed */
	private long offset = 0;
	
	/** number of assets after which completion is reported to the task */
	private int batchSize = 100; 
	
	/** the directory used for the export */
	private File directory;
	
	/** the overwrite flag */
	private boolean overwrite = false;
	
	/** whether to include the asset's meta-data in the export */
	private boolean includeMeta = true;
	
	/** remove source after copy */
	private boolean removeSource = false;
	
	/** the max to download */
	private long limit = -1;
	
	/** count of units of work to set for the task, zero if not used */
	private long unitsOfWork = 0;
	
	/** track units */
	private boolean trackUnits;

	
	/**
	 * Set options to default.
	 */
	public ExportOptions() {
		this.includeContent = true;
		this.verify = true;
		this.properties = null;
		this.type = "export";
		this.changedOnly = false;
		this.offset = 0;
		this.overwrite = false;
		this.includeMeta = true;
		this.compress = false;
		this.trackUnits = false;
		
		return;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * The time to remove the named task. Zero if not to be used.
	 */
	public long getOffset() {
		return this.offset;
	}

	/**
	 * Indicates if the changed-only option is set
	 * @return
	 */
	public boolean isChangedOnly() {
		return this.changedOnly;
	    
	}

	/** 
	 * Number of assets associated with a task that once processed are reported to the 
	 * Mediaflux server against the task
	 */
	public int getBatchSize() {
		return this.batchSize;
	}
	
		
	/**
	 * Should we download content?
	 * @return
	 */
	public boolean isIncludeContent() {
		return this.includeContent;
	}
	
	/**
	 * Is this a dry run?
	 * @return
	 */
	public boolean isIncludeMeta() {
		return this.includeMeta;
	}

	public boolean isVerify() {
		return this.verify;		
	}
	
	/**
	 * Set the root directory for the export
	 * @param value
	 */
	public void setDirectory(File value){
		this.directory = value;
	}
	
	/**
	 * Get the root directory for the export
	 * 
	 */
	public File getDirectory(){
		return this.directory;
	}
	
	/**
	 * Remove assets after copy
	 */
	public boolean isRemoveSource(){
		return this.removeSource;
	}
	
	/**
	 * Set the limit for the download
	 * @param limit
	 */
	public void setLimit(long limit){
		this.limit = limit;
	}
	
	/**
	 * Get the download limit
	 * @return
	 */
	public long getLimit(){
		return this.limit;
	}
	
	public boolean isTrackUnits(){
		return this.trackUnits;
	}
	
	/**
	 * Set the count of units of work to count and associate with the task.
	 * @param count
	 */
	public void setUnitsOfWork(long count){
		this.unitsOfWork = count;
	}
	
	/**
	 * Get the count of units of work to set
	 * @return
	 */
	public long getUnitsOfWork(){
		return this.unitsOfWork;
	}
	

}
