package arc.mf.dti.agent.modules.asset;

import arc.exception.NotFoundException;

/**
 * An <code>AssetExportProfile$ExNotFound</code> exception is raised when 
 * the named profile does not exist on the server.
 */

public class AssetExportProfile$ExNotFound extends NotFoundException {

	/*
	 * ----------------------------------------------------------------
	 * Construction
	 * ----------------------------------------------------------------
	 */
	
	/**
	 * Create an instance indicating the named profile does not exist
	 * 
	 * @param name  The name of the profile that was requested
	 */
	public AssetExportProfile$ExNotFound(String name) {
		super("The profile "+name+" does not exist");
	}
	
}
