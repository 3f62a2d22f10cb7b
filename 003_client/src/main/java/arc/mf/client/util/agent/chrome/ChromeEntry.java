package arc.mf.client.util.agent.chrome;

import arc.mf.client.file.BrowserFile;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * An entry (file or directory) of the browser's file system API, as given by
 * DataTransferItem.webkitGetAsEntry() for a dropped item.
 */
public class ChromeEntry extends JavaScriptObject {

	/**
	 * Receives the File of a file entry.
	 */
	public interface FileCallback {

		void file(BrowserFile f);

		void error(String error);

	}

	protected ChromeEntry() {
		// NO-OP
	}

	public final native boolean isFile() /*-{
		return this.isFile;
	}-*/;

	public final native boolean isDirectory() /*-{
		return this.isDirectory;
	}-*/;

	public final native String name() /*-{
		return this.name;
	}-*/;

	public final native String fullPath() /*-{
		return this.fullPath;
	}-*/;

	/**
	 * Gets the File of this (file) entry.
	 */
	public final native void file(FileCallback cb) /*-{
		this.file(function(f) {
			cb.@arc.mf.client.util.agent.chrome.ChromeEntry.FileCallback::file(Larc/mf/client/file/BrowserFile;)(f);
		}, function(e) {
			cb.@arc.mf.client.util.agent.chrome.ChromeEntry.FileCallback::error(Ljava/lang/String;)("" + e);
		});
	}-*/;

}
