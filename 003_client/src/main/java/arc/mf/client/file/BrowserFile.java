package arc.mf.client.file;

import com.google.gwt.core.client.JavaScriptObject;

public class BrowserFile extends JavaScriptObject {

	protected BrowserFile() {
		// NO-OP
	}

	public final native String name() /*-{
		return this.name;
	}-*/;

	public final native String url() /*-{
		return this.url;
	}-*/;

	public final native String length() /*-{
		return "" + this.size;
	}-*/;

	public final native String lastModifiedTime() /*-{
		return this.lastModified ? "" + this.lastModified : "0";
	}-*/;

	public final native String type() /*-{
		return this.type;
	}-*/;

	public final native void readAsText(String charset, FileReadTextHandler trh) /*-{
		var rr = new FileReader();
		rr.onloadend = function(evt) {
			if (evt.target.error == null) {
				trh.@arc.mf.client.file.FileReadTextHandler::read(Ljava/lang/String;)(evt.target.result);
			} else {
				trh.@arc.mf.client.file.FileReadTextHandler::error(Ljava/lang/String;)("" + evt.target.error);
			}
		};
		rr.readAsText(this, charset);
	}-*/;

	public final native void readAsDataURL(FileReadDataAsUrlHandler du) /*-{
		var rr = new FileReader();
		rr.onloadend = function(evt) {
			if (evt.target.error == null) {
				du.@arc.mf.client.file.FileReadDataAsUrlHandler::read(Ljava/lang/String;)(evt.target.result);
			} else {
				du.@arc.mf.client.file.FileReadDataAsUrlHandler::error(Ljava/lang/String;)("" + evt.target.error);
			}
		};
		rr.readAsDataURL(this);
	}-*/;
}
