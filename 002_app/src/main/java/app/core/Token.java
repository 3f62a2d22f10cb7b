package app.core;

/**
 * Describes the input token stream.
 */

public class Token {

	/**
	 * An integer that describes the kind of this token. This numbering system
	 * is determined by javacc, and a table of these numbers is stored in the
	 * file ...Constants.java.
	 */

	public int kind;

	/** The line number of the first character of this Token. */

	public int beginLine;

	/** The column number of the first character of this Token. */

	public int beginColumn;

	/** The line number of the last character of this Token. */

	public int endLine;

	/** The column number of the last character of this Token. */

	public int endColumn;

	/**
	 * The string image of the token.
	 */

	public String image;

	/**
	 * A reference to the next regular (non-special) token from the input
	 * stream. If this is the last token from the input stream, or if the token
	 * manager has not read tokens beyond this one, this field is set to null.
	 * This is true only if this token is also a regular token. Otherwise, see
	 * below for a description of the contents of this field.
	 */

	public Token next;

	/**
	 * Returns the image.
	 */

	@Override
	public String toString() {
		return image;
	}

	/**
	 * Returns a new Token object, by default. However, if you want, you can
	 * create and return subclass objects based on the value of ofKind.
	 * Simply add the cases to the switch for all those special cases. For
	 * example, if you have a subclass of Token called IDToken that you want to
	 * create if ofKind is ID, simply add something like : case MyParserConstants.ID :
	 * return new IDToken(); to the following switch statement. Then you can
	 * cast matchedToken variable to the appropriate type and use it in your
	 * lexical actions.
	 */

	public static final Token newToken(int ofKind) {
		switch (ofKind) {
		default:
			return new Token();
		}
	}

}
