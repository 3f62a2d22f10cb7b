package arc.function.parser;

/**
 * The token kinds of the function-expression language (FunctionTokenManager) and their images, by which
 * syntax errors name what was found and what was expected.
 */
public interface FunctionParserConstants
{
	/**
	 * The image of each kind: 0 end of input, 1-4 white space, 5-10 comments, 11-14 literals, 16-37 operators
	 * and keywords, 38 identifiers, 39 any other character.
	 */
	String[] tokenImage = {
		"<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"/*\"", "\"*/\"", "<COMMENT>", "\"/*\"", "\"*/\"", "<COMMENT>",
		"<SINGLE_QUOTED_STRING>", "<DOUBLE_QUOTED_STRING>", "<INTEGER>", "<DECIMAL>", "<DIGIT>",
		"\"(\"", "\")\"", "\",\"", "\"+\"", "\"-\"", "\"/\"", "\"*\"", "\"!=\"", "\"!\"", "\"=\"", "\">=\"", "\">\"",
		"\"<=\"", "\"<\"", "\"true\"", "\"false\"", "\"and\"", "\"&&\"", "\"or\"", "\"||\"", "\".\"", "\";\"",
		"<IDENTIFIER>", "<UNEXPECTED_CHAR>",
	};
}
