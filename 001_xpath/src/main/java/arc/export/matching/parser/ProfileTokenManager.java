package arc.export.matching.parser;

import app.core.LineCharStream;
import app.core.ParserConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import xpath.Token;

/**
 * The token manager (lexer) of the export profile language. The token kinds
 * and their images are those of {@link ParserConstants}: white space and
 * comments (/* ... *&#47;) are skipped; the keywords are the literal images;
 * strings are double quoted with backslash escapes.
 */
public class ProfileTokenManager implements ParserConstants
{
	private static Map keywords;

	static
	{
		keywords = new HashMap();

		for (int kind = AND; kind <= XPATH; kind++)
		{
			String image = tokenImage[kind];

			// The literal image without its quotes.
			keywords.put(image.substring(1, image.length() - 1), Integer.valueOf(kind));
		}
	}

	private LineCharStream input_stream;
	private int curLexState = DEFAULT;
	private char curChar;

	public ProfileTokenManager(LineCharStream stream)
	{
		input_stream = stream;
	}

	public void ReInit(LineCharStream stream)
	{
		input_stream = stream;
		curLexState = DEFAULT;
	}

	/* --- tokens --- */

	/**
	 * Returns the next token, or the EOF token at the end of the input.
	 *
	 * @throws TokenMgrError when no token can start at a character, or a string
	 *             or a comment is not closed.
	 */
	public Token getNextToken()
	{
		for (;;)
		{
			try
			{
				curChar = input_stream.beginToken();
			}
			catch (IOException e)
			{
				return endOfInput();
			}

			switch (curChar)
			{
			case ' ':
			case '\t':
			case '\n':
			case '\r':
				continue;

			case '/':
				if (next() == '*')
				{
					skipComment();
					continue;
				}
				backup();
				return fillToken(UNEXPECTED_CHAR);

			case '"':
				return quotedString();

			case '{':
				return fillToken(LBRACE);
			case '}':
				return fillToken(RBRACE);
			case '(':
				return fillToken(LPAREN);
			case ')':
				return fillToken(RPAREN);
			case '=':
				return fillToken(EQ);
			case '>':
				return fillToken(orEquals(GT, GE));
			case '<':
				return fillToken(orEquals(LT, LE));
			}

			if (isDigit(curChar))
			{
				return number();
			}

			if (isLetter(curChar))
			{
				return word();
			}

			return fillToken(UNEXPECTED_CHAR);
		}
	}

	private Token endOfInput()
	{
		Token t = Token.newToken(EOF);
		t.kind = EOF;
		t.image = "";
		t.beginLine = t.endLine = Math.max(1, input_stream.getEndLine());
		t.beginColumn = t.endColumn = Math.max(1, input_stream.getEndColumn());
		return t;
	}

	private Token fillToken(int kind)
	{
		Token t = Token.newToken(kind);
		t.kind = kind;
		t.image = input_stream.getImage();
		t.beginLine = input_stream.getBeginLine();
		t.beginColumn = input_stream.getBeginColumn();
		t.endLine = input_stream.getEndLine();
		t.endColumn = input_stream.getEndColumn();
		return t;
	}

	/**
	 * Reads the next character; returns 0 at the end of the input.
	 */
	private char next()
	{
		try
		{
			curChar = input_stream.readChar();
			return curChar;
		}
		catch (IOException e)
		{
			curChar = 0;
			return 0;
		}
	}

	/**
	 * Gives back the character last read, unless the input had ended.
	 */
	private void backup()
	{
		if (curChar != 0)
		{
			input_stream.backup(1);
		}
	}

	private int orEquals(int kind, int equalsKind)
	{
		if (next() == '=')
		{
			return equalsKind;
		}
		backup();
		return kind;
	}

	private void skipComment()
	{
		curLexState = IN_COMMENT;
		char prev = 0;
		for (;;)
		{
			char c = next();
			if (c == 0)
			{
				throw lexicalError(true);
			}
			if (prev == '*' && c == '/')
			{
				break;
			}
			prev = c;
		}
		curLexState = DEFAULT;
	}

	/**
	 * A double quoted string: any character but a quote, a backslash or a line
	 * end, or a backslash and the character it escapes.
	 */
	private Token quotedString()
	{
		for (;;)
		{
			char c = next();
			if (c == '"')
			{
				return fillToken(DOUBLE_QUOTED_STRING);
			}
			if (c == 0 || c == '\n' || c == '\r')
			{
				throw lexicalError(c == 0);
			}
			if (c == '\\')
			{
				if (next() == 0)
				{
					throw lexicalError(true);
				}
			}
		}
	}

	/**
	 * WHOLE_NUMBER: digits; DECIMAL_NUMBER: digits "." digits; HEXSTRING: "0x"
	 * and hexadecimal digits.
	 */
	private Token number()
	{
		if (curChar == '0')
		{
			if (next() == 'x')
			{
				if (isHexDigit(next()))
				{
					while (isHexDigit(next()))
						;
					backup();
					return fillToken(HEXSTRING);
				}
				// "0" alone: give back what follows it
				backup();
				input_stream.backup(1);
				return fillToken(WHOLE_NUMBER);
			}
			backup();
		}

		while (isDigit(next()))
			;

		if (curChar == '.')
		{
			if (isDigit(next()))
			{
				while (isDigit(next()))
					;
				backup();
				return fillToken(DECIMAL_NUMBER);
			}
			// the '.' belongs to no number
			backup();
			input_stream.backup(1);
			return fillToken(WHOLE_NUMBER);
		}
		backup();
		return fillToken(WHOLE_NUMBER);
	}

	/**
	 * A keyword, or an IDENTIFIER when the word is no keyword.
	 */
	private Token word()
	{
		while (isWordPart(next()))
			;
		backup();

		Token t = fillToken(IDENTIFIER);
		Integer kind = (Integer) keywords.get(t.image);
		if (kind != null)
		{
			t.kind = kind.intValue();
		}
		return t;
	}

	private TokenMgrError lexicalError(boolean eofSeen)
	{
		int line = input_stream.getEndLine();
		int column = input_stream.getEndColumn();
		String after = input_stream.getImage();
		return new TokenMgrError(eofSeen, curLexState, line, column, after, curChar, TokenMgrError.LEXICAL_ERROR);
	}

	/* --- character classes --- */

	private static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	private static boolean isHexDigit(char c)
	{
		return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	private static boolean isLetter(char c)
	{
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
	}

	private static boolean isWordPart(char c)
	{
		return isLetter(c) || isDigit(c) || c == '-' || c == '.' || c == ':';
	}
}
