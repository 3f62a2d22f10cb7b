package app.core;

/**
 * The MIME type of an asset or of its content.
 */
public interface MimeType {

	/**
	 * The type without parameters, e.g. "image/jpeg".
	 */
	String getFullType();

	/**
	 * The parameters given with the type, or null.
	 */
	String getParameters();

	/**
	 * The file extension given with the type, or null.
	 */
	String getExtension();
}
