/*
 * Receives the result of an asynchronous file read as text, or error text.
 */
package arc.mf.client.file;

public interface FileReadTextHandler {

	void read(String text);

	void error(String error);

}
