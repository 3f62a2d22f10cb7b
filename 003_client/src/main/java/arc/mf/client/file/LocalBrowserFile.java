/*
 * Adapts a browser-supplied file object to LocalFile and makes it transferable. Name, size and
 * modified time come from the underlying JavaScript object, and content is read asynchronously
 * through it. declareTransferable registers a factory that rebuilds an instance from slot 0 of a
 * TransferableState, the same slot that transferableState fills.
 */
package arc.mf.client.file;

import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;

public class LocalBrowserFile implements LocalFile, TransferableObject {

	public static final String TRANSFER_TYPE = "arc:browser:file";

	private BrowserFile _f;

	private TransferableState _ts;

	public LocalBrowserFile(BrowserFile f) {
		_f = f;
	}

	public BrowserFile file() {
		return _f;
	}

	@Override
	public boolean isBrowserObject() {
		return true;
	}

	@Override
	public String path() {
		return _f.name();
	}

	@Override
	public String name() {
		return _f.name();
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public boolean isFile() {
		return true;
	}

	@Override
	public String description() {
		return null;
	}

	@Override
	public long length() {
		// The size arrives as a string, and parseLong throws NumberFormatException if it is not
		// numeric.
		String length = _f.length();
		return Long.parseLong(length);
	}

	@Override
	public long lastModified() {
		// Reads as 0 when the browser gave no modification time.
		String time = _f.lastModifiedTime();
		return Long.parseLong(time);
	}

	@Override
	public boolean canWrite() {
		return false;
	}

	@Override
	public String iconURL(int size) {
		return null;
	}

	@Override
	public void files(Filter f, long start, long end, FileHandler fh) {
		// Calls back at once with the requested range, 0 and null, since a plain file has no
		// entries to list.
		fh.process(start, end, 0, null);
	}

	@Override
	public void consumed() {
		// Nothing to do.
	}

	public void readAsText(String charset, FileReadTextHandler trh) {
		_f.readAsText(charset, trh);
	}

	public void readAsDataURL(FileReadDataAsUrlHandler rduh) {
		_f.readAsDataURL(rduh);
	}

	public static void declareTransferable() {
		TransferableObjectRegistry.declare(TRANSFER_TYPE, new TransferableObjectFactory() {
			@Override
			public TransferableObject create(TransferableState s) {
				return new LocalBrowserFile((BrowserFile) s.javaScriptObjectValue(0));
			}
		});
	}

	@Override
	public String transferableObjectType() {
		return TRANSFER_TYPE;
	}

	@Override
	public TransferableState transferableState() {
		// Built lazily on the first call and cached, so later calls return the same state object.
		if (_ts == null) {
			_ts = new TransferableState(transferableObjectType());
			_ts.set(0, _f);
		}
		return _ts;
	}

}
