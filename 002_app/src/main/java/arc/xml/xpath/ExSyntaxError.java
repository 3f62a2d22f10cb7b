package arc.xml.xpath;

import java.util.Vector;

/**
 * A syntax error in an expression: where it is, what was found and what was expected.
 */
public class ExSyntaxError extends Exception
{
	private String _input;
	private int _column;
	private Vector _expected;
	private String _detail;

	public ExSyntaxError(String input, int column, String detail)
	{
		this(input, column, null, detail);
	}

	public ExSyntaxError(String input, int column, Vector expected, String detail)
	{
		_input = input;
		_column = column;
		_expected = expected;
		_detail = detail;
	}

	public String input()
	{
		return _input;
	}

	/**
	 * @return the column of the error (1 is the first), or -1 when not known.
	 */
	public int column()
	{
		return _column;
	}

	public String detail()
	{
		return _detail;
	}

	public String getMessage()
	{
		StringBuilder sb = new StringBuilder("Syntax error in '" + _input + "'");
		if (_column != -1) {
			sb.append(" at column " + _column);
		}
		if (_detail != null) {
			sb.append(": " + _detail);
		}
		if (_expected != null && !_expected.isEmpty()) {
			sb.append(_expected.size() == 1 ? ". Expected: " : ". Expected one of: ");
			for (int i = 0; i < _expected.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(_expected.get(i));
			}
		}
		return sb.toString();
	}
}
