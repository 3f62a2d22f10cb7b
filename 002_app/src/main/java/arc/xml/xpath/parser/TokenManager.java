package arc.xml.xpath.parser;

import app.core.CharStream;
import app.core.Token;
import app.core.XPathParserConstants;

import java.io.IOException;

/**
 * The lexer of the XPath compiler: cuts a path into the token kinds of {@link XPathParserConstants}.
 * Names hold letters, digits, '_', '-', '.' and ':' (not first); a name after '@' is an attribute name;
 * "*" and ".." are the wildcard tokens; "and", "or" and "not" are keywords.
 */
public class TokenManager implements XPathParserConstants
{
	private CharStream _input;

	public TokenManager(CharStream input)
	{
		_input = input;
	}

	public void reInit(CharStream input)
	{
		_input = input;
	}

	/**
	 * @return the next token; at the end of the input, a token of kind EOF.
	 */
	public Token getNextToken()
	{
		char c;
		try {
			do {
				c = _input.beginToken();
			} while (c == ' ' || c == '\t' || c == '\n' || c == '\r');
		} catch (IOException e) {
			Token t = newToken(EOF, "");
			t.beginLine = t.endLine = _input.getLine();
			t.beginColumn = t.endColumn = _input.getColumn();
			return t;
		}
		int kind;
		switch (c) {
		case '/':
			kind = SLASH;
			break;
		case '[':
			kind = LBRACKET;
			break;
		case ']':
			kind = RBRACKET;
			break;
		case '+':
			kind = PLUS;
			break;
		case '-':
			kind = MINUS;
			break;
		case '=':
			kind = EQ;
			break;
		case '(':
			kind = LPAREN;
			break;
		case ')':
			kind = RPAREN;
			break;
		case '*':
			kind = WILDCARD;
			break;
		case '!':
			kind = next('=') ? NE : UNEXPECTED_CHAR;
			break;
		case '.':
			kind = next('.') ? WILDCARD : UNEXPECTED_CHAR;
			break;
		case '\'':
			kind = readString();
			break;
		case '@':
			if (next('*')) {
				kind = ATTRIBUTE_NAME;
			} else {
				kind = readName() ? ATTRIBUTE_NAME : UNEXPECTED_CHAR;
			}
			break;
		default:
			if (c >= '0' && c <= '9') {
				kind = readNumber();
			} else if (isNameStart(c)) {
				readNameRest();
				kind = keyword(_input.getImage());
			} else {
				kind = UNEXPECTED_CHAR;
			}
		}
		Token t = newToken(kind, _input.getImage());
		t.beginLine = _input.getBeginLine();
		t.beginColumn = _input.getBeginColumn();
		t.endLine = _input.getLine();
		t.endColumn = _input.getColumn();
		return t;
	}

	private static Token newToken(int kind, String image)
	{
		Token t = Token.newToken(kind);
		t.kind = kind;
		t.image = image;
		return t;
	}

	private static int keyword(String image)
	{
		if (image.equals("and")) {
			return AND;
		}
		if (image.equals("or")) {
			return OR;
		}
		if (image.equals("not")) {
			return NOT;
		}
		return ELEMENT_NAME;
	}

	private static boolean isNameStart(char c)
	{
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNamePart(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
	}

	/**
	 * Reads the character c if it comes next.
	 */
	private boolean next(char c)
	{
		try {
			if (_input.readChar() == c) {
				return true;
			}
			_input.backup(1);
		} catch (IOException e) {
			// the end of the input
		}
		return false;
	}

	/**
	 * Reads a name after its first character.
	 */
	private void readNameRest()
	{
		try {
			while (isNamePart(_input.readChar())) {
			}
			_input.backup(1);
		} catch (IOException e) {
			// the end of the input ends the name
		}
	}

	/**
	 * Reads a whole name.
	 *
	 * @return false when no name starts here.
	 */
	private boolean readName()
	{
		try {
			if (!isNameStart(_input.readChar())) {
				_input.backup(1);
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		readNameRest();
		return true;
	}

	/**
	 * Reads digits, and a fraction when a '.' and a digit follow.
	 */
	private int readNumber()
	{
		int kind = INTEGER_LITERAL;
		try {
			char c;
			while ((c = _input.readChar()) >= '0' && c <= '9') {
			}
			if (c == '.') {
				// "5." at the end of the input reads as a decimal
				kind = DECIMAL_LITERAL;
				char d = _input.readChar();
				if (d >= '0' && d <= '9') {
					while ((c = _input.readChar()) >= '0' && c <= '9') {
					}
				} else {
					kind = INTEGER_LITERAL;
					_input.backup(1);
				}
			}
			_input.backup(1);
		} catch (IOException e) {
			// the end of the input ends the number
		}
		return kind;
	}

	/**
	 * Reads a quoted string up to its closing quote; a backslash escapes the next character.
	 */
	private int readString()
	{
		try {
			char c;
			while ((c = _input.readChar()) != '\'') {
				if (c == '\\') {
					_input.readChar();
				}
			}
			return STRING_LITERAL;
		} catch (IOException e) {
			return UNEXPECTED_CHAR;
		}
	}
}
