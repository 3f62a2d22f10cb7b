package arc.file.matching.parser;

import app.core.TokenImages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import xpath.CharStream2;
import xpath.TreeNode;

/**
 * The lexer of the import profile (FCP) language. The kinds are the indices
 * of app.core.TokenImages.tokenImages: keywords and symbols are read off
 * their images. Tokens are xpath.TreeNode (startOffset = kind, endOffset = line,
 * depth = column, label = image, parent = next token).
 */
public class ProfileTokenManager implements TokenImages {

	/* --- token kinds --- */
	public static final int EOF = 0;
	public static final int DOUBLE_QUOTED_STRING = 8;
	public static final int WHOLE_NUMBER = 9;
	public static final int DECIMAL_NUMBER = 10;
	public static final int AND = 13;
	public static final int ARCHIVE = 14;
	public static final int AS = 16;
	public static final int AT = 18;
	public static final int BETWEEN = 19;
	public static final int BYTES = 20;
	public static final int CASE = 21;
	public static final int CONSTRUCT = 22;
	public static final int CONSUME = 23;
	public static final int CONTAINS = 25;
	public static final int DEBUG = 27;
	public static final int DEPTH = 28;
	public static final int DIRECTORY = 29;
	public static final int DIRECTORIES = 30;
	public static final int ELEMENT = 32;
	public static final int EMPTY = 33;
	public static final int EQ = 36;
	public static final int EXTENSION = 41;
	public static final int FILE = 43;
	public static final int FIND = 46;
	public static final int FUNCTION = 49;
	public static final int GROUP = 50;
	public static final int GT = 51;
	public static final int GE = 52;
	public static final int IGNORE = 53;
	public static final int INCLUDE = 54;
	public static final int IS = 57;
	public static final int LBRACE = 61;
	public static final int LEVEL = 62;
	public static final int LITERAL = 66;
	public static final int LT = 69;
	public static final int LE = 70;
	public static final int MATCH = 71;
	public static final int METADATA = 73;
	public static final int NAME = 75;
	public static final int NO = 78;
	public static final int NOT = 79;
	public static final int OPTIONAL = 81;
	public static final int OR = 82;
	public static final int PATTERN = 85;
	public static final int PROFILE = 86;
	public static final int RBRACE = 87;
	public static final int SENSITIVE = 92;
	public static final int STARTING = 97;
	public static final int SUFFIX = 98;
	public static final int TEXT = 101;
	public static final int TRANSFORM = 104;
	public static final int TYPE = 105;
	public static final int UNNAMED = 106;
	public static final int USE = 107;
	public static final int XML = 109;
	public static final int YES = 110;
	public static final int IDENTIFIER = 112;
	public static final int HEXSTRING = 113;
	public static final int UNEXPECTED_CHAR = 114;

	/** Keyword and symbol images (without quotes) to their kinds. */
	private static final Map<String, Integer> literals = new HashMap<String, Integer>();

	static {
		for (int kind = 12; kind < IDENTIFIER; kind++) {
			String image = tokenImages[kind];
			literals.put(image.substring(1, image.length() - 1), kind);
		}
	}

	private CharStream2 input;
	private char curChar;

	public ProfileTokenManager(CharStream2 stream) {
		this.input = stream;
	}

	/**
	 * Returns the next token, skipping white space and comments.
	 */
	public TreeNode getNextToken() {
		for (;;) {
			try {
				curChar = input.beginToken();
			} catch (IOException e) {
				TreeNode t = newToken(EOF, "");
				t.endOffset = input.getEndLine();
				t.depth = input.getEndColumn();
				return t;
			}
			if (curChar == ' ' || curChar == '\t' || curChar == '\n' || curChar == '\r') {
				continue;
			}
			if (curChar == '/' && peek() == '*') {
				skipComment();
				continue;
			}
			return scan();
		}
	}

	private TreeNode scan() {
		int line = input.getBeginLine();
		int column = input.getBeginColumn();
		int kind;
		if (curChar == '"') {
			kind = DOUBLE_QUOTED_STRING;
			scanString();
		} else if (curChar == '0' && (peek() == 'x' || peek() == 'X')) {
			read();
			int n = 0;
			while (isHex(peek())) {
				read();
				n++;
			}
			if (n == 0) {
				// "0x" without digits: the number 0 followed by an identifier
				input.backup(1);
				kind = WHOLE_NUMBER;
			} else {
				kind = HEXSTRING;
			}
		} else if (Character.isDigit(curChar)) {
			kind = WHOLE_NUMBER;
			while (Character.isDigit(peek())) {
				read();
			}
			if (peek() == '.') {
				read();
				if (Character.isDigit(peek())) {
					kind = DECIMAL_NUMBER;
					while (Character.isDigit(peek())) {
						read();
					}
				} else {
					input.backup(1);
				}
			}
		} else if (Character.isLetter(curChar) || curChar == '_') {
			while (Character.isLetterOrDigit(peek()) || peek() == '_' || peek() == '-' || peek() == '.') {
				read();
			}
			Integer k = literals.get(input.getImage());
			kind = (k == null) ? IDENTIFIER : k.intValue();
		} else if ((curChar == '>' || curChar == '<') && peek() == '=') {
			read();
			kind = literals.get(input.getImage()).intValue();
		} else {
			Integer k = literals.get(String.valueOf(curChar));
			kind = (k == null) ? UNEXPECTED_CHAR : k.intValue();
		}
		TreeNode t = newToken(kind, input.getImage());
		t.endOffset = line;
		t.depth = column;
		return t;
	}

	private void scanString() {
		for (;;) {
			char c = readOrFail();
			if (c == '"') {
				return;
			}
			if (c == '\\') {
				readOrFail();
			} else if (c == '\n' || c == '\r') {
				throw new TokenMgrError(false, 0, input.getEndLine(), input.getEndColumn(), input.getImage(), c, TokenMgrError.LEXICAL_ERROR);
			}
		}
	}

	private void skipComment() {
		read();
		char prev = 0;
		for (;;) {
			char c = readOrFail();
			if (prev == '*' && c == '/') {
				return;
			}
			prev = c;
		}
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** Reads the next character of the token; at the end of input an error. */
	private char readOrFail() {
		try {
			return input.readChar();
		} catch (IOException e) {
			throw new TokenMgrError(true, 0, input.getEndLine(), input.getEndColumn(), input.getImage(), curChar, TokenMgrError.LEXICAL_ERROR);
		}
	}

	private void read() {
		readOrFail();
	}

	/** The next character without consuming it, or 0 at the end of input. */
	private char peek() {
		try {
			char c = input.readChar();
			input.backup(1);
			return c;
		} catch (IOException e) {
			return 0;
		}
	}

	private static TreeNode newToken(int kind, String image) {
		TreeNode t = new TreeNode();
		t.startOffset = kind;
		t.label = image;
		return t;
	}
}
