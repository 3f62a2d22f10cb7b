package arc.file.matching.parser;

public class TokenMgrError extends java.lang.Error {

	/** A character the lexer does not accept, or the end of input inside a token. */
	public static final int LEXICAL_ERROR = 0;

	private int errorLine = -1;
	private int errorColumn = -1;

	public TokenMgrError() {
		super();
	}

	public TokenMgrError(String message, int reason) {
		super(message);
	}

	/**
	 * A lexical error at the given line and column, after the text errorAfter.
	 */
	public TokenMgrError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
		this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
				+ (eofSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int) curChar + "), ")
				+ "after : \"" + errorAfter + "\"", reason);
		this.errorLine = errorLine;
		this.errorColumn = errorColumn;
	}

	public int getLine() {
		return errorLine;
	}

	public int getColumn() {
		return errorColumn;
	}

	public String getMessage() {
		String ret = super.getMessage();
		
		return ret;
	}
}
