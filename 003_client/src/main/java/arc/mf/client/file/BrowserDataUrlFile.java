/*
 * Wraps a data URL as a read-only file with no children. The constructor splits the URL once: the
 * payload is everything after the first comma, and the type is the text between the first colon
 * and the first semicolon before that comma. typeOf runs the same type parse without building an
 * object.
 */
package arc.mf.client.file;

import arc.mf.client.util.StringUtil;

public class BrowserDataUrlFile implements LocalFile {

	private String _name;
	private String _type;
	private String _data;

	/**
	 * Throws AssertionError when there is no comma, or no colon before it. For example,
	 * "data:text/plain;base64,abc" gives type "text/plain" and data "abc".
	 */
	public BrowserDataUrlFile(String name, String url) {
		_name = name;
		// Extract the data
		int idx = url.indexOf(',');
		if (idx == -1) {
			throw new AssertionError("Not a data URL: "
					+ StringUtil.substring(url, 0, 10) + " ... ");
		}
		_data = url.substring(idx + 1);
		// Extract the data type.
		String s = url.substring(0, idx);
		idx = s.indexOf(':');
		if (idx == -1) {
			throw new AssertionError("Not a data URL: "
					+ StringUtil.substring(url, 0, 10) + " ... ");
		}
		s = s.substring(idx + 1);
		idx = s.indexOf(';');
		if (idx != -1) {
			s = s.substring(0, idx);
		}
		_type = s;
	}

	/**
	 * Returns null instead of throwing when either separator is missing.
	 */
	public static final String typeOf(String url) {
		int idx = url.indexOf(',');
		if (idx == -1) {
			return null;
		} else {
			String s = url.substring(0, idx);
			idx = s.indexOf(':');
			if (idx == -1) {
				return null;
			} else {
				s = s.substring(idx + 1);
				idx = s.indexOf(';');
				return idx == -1 ? s : s.substring(0, idx);
			}
		}
	}

	@Override
	public boolean isBrowserObject() {
		return true;
	}

	@Override
	public String path() {
		return _name;
	}

	@Override
	public String name() {
		return _name;
	}

	public String type() {
		return _type;
	}

	public String data() {
		return _data;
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
		// Character count of the payload text as stored, with no decoding applied.
		return _data.length();
	}

	@Override
	public long lastModified() {
		return 0;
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
		// Do nothing.
	}

	@Override
	public void consumed() {
		// Nothing to do here
	}

}
