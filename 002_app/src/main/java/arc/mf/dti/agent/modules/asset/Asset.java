package arc.mf.dti.agent.modules.asset;

public class Asset
{

	/**
	 * An <code>ExNoContent</code> exception is raised when a client requests
	 * the content of an asset but that asset does not have content.
	 */

	public static class ExNoContent extends Throwable {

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
		public ExNoContent(long id, int version) {
			super("Asset "+id+" ["+version+"] has no content");
		}

	}
}
