/*
 * Receives the result of an asynchronous file read as a data URL, or error text.
 */
package arc.mf.client.file;

public interface FileReadDataAsUrlHandler {

	void read(String dataUrl);

	void error(String error);

}
