package app.core;

/**
 * The token kinds of the XPath compiler ({@link arc.xml.xpath.parser.XPathCompiler}) and their images.
 */
public interface XPathParserConstants
{
	int EOF = 0;
	int STRING_LITERAL = 11;
	int INTEGER_LITERAL = 12;
	int DECIMAL_LITERAL = 13;
	int SLASH = 15;
	int LBRACKET = 16;
	int RBRACKET = 17;
	int PLUS = 18;
	int MINUS = 19;
	int EQ = 20;
	int NE = 21;
	int OR = 27;
	int AND = 28;
	int NOT = 29;
	int LPAREN = 30;
	int RPAREN = 31;
	int ELEMENT_NAME = 32;
	int ATTRIBUTE_NAME = 33;
	int WILDCARD = 34;
	int UNEXPECTED_CHAR = 35;

	/** The image of each kind, quoted, or its name in angle brackets. */
	String[] tokenImage = {
		"<EOF>",
		"\" \"",
		"\"\\t\"",
		"\"\\n\"",
		"\"\\r\"",
		"<5>",
		"<6>",
		"<7>",
		"<8>",
		"<9>",
		"<10>",
		"<STRING_LITERAL>",
		"<INTEGER_LITERAL>",
		"<DECIMAL_LITERAL>",
		"<14>",
		"\"/\"",
		"\"[\"",
		"\"]\"",
		"\"+\"",
		"\"-\"",
		"\"=\"",
		"\"!=\"",
		"<22>",
		"<23>",
		"<24>",
		"<25>",
		"<26>",
		"\"or\"",
		"\"and\"",
		"\"not\"",
		"\"(\"",
		"\")\"",
		"<ELEMENT_NAME>",
		"<ATTRIBUTE_NAME>",
		"<WILDCARD>",
		"<UNEXPECTED_CHAR>",
	};
}
