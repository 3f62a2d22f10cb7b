package arc.mf.client.dti.file;

import arc.mf.client.file.LocalFile;
import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableState;

/**
 * A file on the user's machine, known through the desktop agent (by its path).
 */
public class DTIFile implements LocalFile, TransferableObject {

	public static final String TRANSFER_TYPE = "arc:dti:file";

	private final String _path;
	private final String _name;
	private final long _length;
	private final long _mtime;

	public DTIFile(String path, String name, long length, long lastModified) {
		_path = path;
		_name = name;
		_length = length;
		_mtime = lastModified;
	}

	@Override
	public boolean isBrowserObject() {
		return false;
	}

	@Override
	public String path() {
		return _path;
	}

	@Override
	public String name() {
		return _name;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public long length() {
		return _length;
	}

	@Override
	public long lastModified() {
		return _mtime;
	}

	@Override
	public void files(Filter f, long start, long end, FileHandler fh) {
		fh.process(start, end, 0, null);
	}

	@Override
	public String transferableObjectType() {
		return TRANSFER_TYPE;
	}

	/**
	 * The state: path, name, length and time of last modification.
	 */
	@Override
	public TransferableState transferableState() {
		TransferableState s = new TransferableState(TRANSFER_TYPE);
		s.set(0, _path);
		s.set(1, _name);
		s.set(2, _length);
		s.set(3, _mtime);
		return s;
	}

}
