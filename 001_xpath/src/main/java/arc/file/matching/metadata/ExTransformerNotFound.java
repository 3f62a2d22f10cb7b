package arc.file.matching.metadata;

public class ExTransformerNotFound extends Throwable {

	/**
	 * No metadata transform (XSLT) of the given name could be had.
	 */
	public ExTransformerNotFound(String name) {
		super("Metadata transform not found: " + name);
	}
}
