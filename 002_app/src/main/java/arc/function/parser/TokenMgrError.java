package arc.function.parser;

/**
 * A lexical error in a function expression: a character that starts no token, or input that ends inside a
 * comment or a string. FunctionCompiler.compile reports it as an ExSyntaxError.
 */
public class TokenMgrError extends Error
{
	private int _column;

	/**
	 * @param eof whether the end of the input was reached.
	 * @param lexState the lexical state at the error.
	 * @param line the line of the error.
	 * @param column the column of the error.
	 * @param after the text of the token read so far.
	 * @param current the character at the error.
	 * @param reason 0: a lexical error.
	 */
	public TokenMgrError(boolean eof, int lexState, int line, int column, String after, char current, int reason)
	{
		super(lexicalError(eof, lexState, line, column, after, current));
		_column = column;
	}

	public int column()
	{
		return _column;
	}

	private static String lexicalError(boolean eof, int lexState, int line, int column, String after, char current)
	{
		return "Lexical error at line " + line + ", column " + column + ". Encountered: "
			+ (eof ? "<EOF>" : "'" + current + "' (" + (int) current + ")") + " after: \"" + after + "\"";
	}
}
