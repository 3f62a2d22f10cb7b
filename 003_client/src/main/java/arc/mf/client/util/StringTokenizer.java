package arc.mf.client.util;

/**
 * Splits a string into tokens at any of the delimiter characters (empty tokens are skipped).
 * The client's own copy, as GWT does not emulate java.util.StringTokenizer.
 */
public class StringTokenizer {

	private final String _s;
	private final String _delims;
	private int _pos;

	public StringTokenizer(String s, String delims) {
		_s = s;
		_delims = delims;
		_pos = 0;
	}

	private void skipDelimiters() {
		while (_pos < _s.length() && _delims.indexOf(_s.charAt(_pos)) != -1) {
			_pos++;
		}
	}

	public boolean hasMoreTokens() {
		skipDelimiters();
		return _pos < _s.length();
	}

	/**
	 * Returns the next token.
	 * 
	 * @throws java.util.NoSuchElementException
	 *             if there are no more tokens.
	 */
	public String nextToken() {
		if (!hasMoreTokens()) {
			throw new java.util.NoSuchElementException();
		}
		int start = _pos;
		while (_pos < _s.length() && _delims.indexOf(_s.charAt(_pos)) == -1) {
			_pos++;
		}
		return _s.substring(start, _pos);
	}

}
