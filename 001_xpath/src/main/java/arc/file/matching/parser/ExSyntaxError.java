package arc.file.matching.parser;

import java.util.Vector;

public class ExSyntaxError extends Throwable {
	private String input;
	private int line;
	private int column;
	private Vector expectedTokens;
	private String detail;
	
	/**
	 * A syntax error at the given line and column of the input
	 */
	public ExSyntaxError(String input, int line, int column, String detail) {
		this(input, line, column, null, detail);
	}

	/**
	 * A syntax error at the given line and column of the input, with the
	 * images of the tokens that were expected there
	 */
	public ExSyntaxError(String input, int line, int column, Vector expectedTokens, String detail) {
		super(detail);
		this.input = input;
		this.line = line;
		this.column = column;
		this.expectedTokens = expectedTokens;
		this.detail = detail;
	}

	/**
	 * @return Returns the input.
	 */
	public String getInput() {
		return input;
	}

	/**
	 * @return Returns the line.
	 */
	public int getLine() {
		return line;
	}
	
	/**
	 * @return Returns the column.
	 */
	public int getColumn() {
		return column;
	}
	
	/**
	 * @return Returns the detail.
	 */
	public String getDetail() {
		return detail;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nSyntax error in Profile:\n");
		if (getInput() != null) {
			buffer.append("    ");
			buffer.append(getInput());
		}
		if (getColumn() != -1) {
			buffer.append("\n\n");
			buffer.append("Error at [line: ");
			buffer.append(String.valueOf(getLine()));
			buffer.append(", column: ");
			buffer.append(String.valueOf(getColumn()));
			buffer.append("]:\n");
			if (getInput() != null) {
				buffer.append("    ");
				buffer.append(getInput().substring(0,Math.min(getColumn(),getInput().length())));
				buffer.append(" ...\n");
			}
		}
		if (getDetail() != null) {
			buffer.append("\n");
			buffer.append("    ");
			buffer.append(getDetail());
		}
		if (expectedTokens != null) {
			buffer.append("\n\n");
			if (expectedTokens.size() == 1) {
				buffer.append("    Expected:");
			} else {
				buffer.append("    Expected one of:");
			}
			for (int i = 0; i < expectedTokens.size(); i++) {
				buffer.append("\n        ");
				buffer.append(expectedTokens.get(i).toString());
			}
		}
		return buffer.toString();
	}
}
