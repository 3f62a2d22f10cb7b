package arc.mf.client.dti.file;

import arc.mf.client.dti.DTI;
import arc.mf.client.file.LocalFile;
import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableState;

/**
 * A directory on the user's machine, known through the desktop agent (by its path). Its files are listed
 * by the agent (see {@link arc.mf.client.dti.LocalFileSystem}).
 */
public class DTIDirectory implements LocalFile, TransferableObject {

	public static final String TRANSFER_TYPE = "arc:dti:directory";

	private final String _path;
	private final String _name;

	public DTIDirectory(String path, String name) {
		_path = path;
		_name = name;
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
		return true;
	}

	@Override
	public long length() {
		return 0;
	}

	@Override
	public long lastModified() {
		return 0;
	}

	@Override
	public void files(Filter f, long start, long end, FileHandler fh) {
		DTI.fileSystem().list(_path, f, start, end, fh);
	}

	@Override
	public String transferableObjectType() {
		return TRANSFER_TYPE;
	}

	/**
	 * The state: path and name.
	 */
	@Override
	public TransferableState transferableState() {
		TransferableState s = new TransferableState(TRANSFER_TYPE);
		s.set(0, _path);
		s.set(1, _name);
		return s;
	}

}
