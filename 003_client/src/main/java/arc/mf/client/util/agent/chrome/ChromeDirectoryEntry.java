package arc.mf.client.util.agent.chrome;

import com.google.gwt.core.client.JsArray;

/**
 * A directory entry of the browser's file system API.
 */
public class ChromeDirectoryEntry extends ChromeEntry {

	/**
	 * Receives the entries of a directory.
	 */
	public interface EntriesHandler {

		void entries(JsArray<ChromeEntry> entries);

		void error(String error);

	}

	protected ChromeDirectoryEntry() {
		// NO-OP
	}

	/**
	 * Reads all the entries of the directory (the reader gives them in batches until an empty one).
	 */
	public final native void readEntries(EntriesHandler h) /*-{
		var reader = this.createReader();
		var all = [];
		var next = function() {
			reader.readEntries(function(es) {
				if (es.length == 0) {
					h.@arc.mf.client.util.agent.chrome.ChromeDirectoryEntry.EntriesHandler::entries(Lcom/google/gwt/core/client/JsArray;)(all);
				} else {
					for (var i = 0; i < es.length; i++) {
						all.push(es[i]);
					}
					next();
				}
			}, function(e) {
				h.@arc.mf.client.util.agent.chrome.ChromeDirectoryEntry.EntriesHandler::error(Ljava/lang/String;)("" + e);
			});
		};
		next();
	}-*/;

}
