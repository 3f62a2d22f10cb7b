package arc.mf.dti.agent.modules.asset;

/**
 * An <code>Asset$ExNoContent</code> exception is raised when a client requests
 * the content of an asset but that asset does not have content.
 */

public class Asset$ExNoContent extends Throwable {

	/*
	 * ----------------------------------------------------------------
	 * Construction
	 * ----------------------------------------------------------------
	 */

	/**
	 * Create an instance indicating no content for a given version of an asset.
	 *
	 * @param id      The asset identifier
	 * @param version The asset version number
	 */
	public Asset$ExNoContent(long id, int version) {
		super("Asset "+id+" ["+version+"] has no content");
	}

}
