package app.core;

/** Token literal values. */
public interface ParserConstants {
	/** Token kind. */
	int EOF = 0;

	/** Token kind. */
	int DOUBLE_QUOTED_STRING = 8;

	/** Token kind. */
	int WHOLE_NUMBER = 9;

	/** Token kind. */
	int DECIMAL_NUMBER = 10;

	/** Token kind. */
	int DIGIT = 11;

	/** Token kind. */
	int AND = 12;

	/** Token kind. */
	int ANY = 13;

	/** Token kind. */
	int ARCHIVE = 14;

	/** Token kind. */
	int AS = 15;

	/** Token kind. */
	int ASSET = 16;

	/** Token kind. */
	int ASSETS = 17;

	/** Token kind. */
	int AT = 18;

	/** Token kind. */
	int CASE = 19;

	/** Token kind. */
	int COLLISIONS = 20;

	/** Token kind. */
	int CONSTRUCT = 21;

	/** Token kind. */
	int CONSUME = 22;

	/** Token kind. */
	int CONTAINS = 23;

	/** Token kind. */
	int CONTENT = 24;

	/** Token kind. */
	int DATABASE = 25;

	/** Token kind. */
	int DOWNLOAD = 26;

	/** Token kind. */
	int DIRECTORY = 27;

	/** Token kind. */
	int DMF_FILE_SYSTEM = 28;

	/** Token kind. */
	int EXPAND = 29;

	/** Token kind. */
	int EXTENSION = 30;

	/** Token kind. */
	int FILENAME = 31;

	/** Token kind. */
	int FOLDER = 32;

	/** Token kind. */
	int FUNCTION = 33;

	/** Token kind. */
	int FILE_SYSTEM = 34;

	/** Token kind. */
	int IGNORE = 35;

	/** Token kind. */
	int IS = 36;

	/** Token kind. */
	int HAS = 37;

	/** Token kind. */
	int LAYOUT = 38;

	/** Token kind. */
	int LBRACE = 39;

	/** Token kind. */
	int LITERAL = 40;

	/** Token kind. */
	int LPAREN = 41;

	/** Token kind. */
	int MATCH = 42;

	/** Token kind. */
	int METADATA = 43;

	/** Token kind. */
	int NAME = 44;

	/** Token kind. */
	int COLLECTION = 45;

	/** Token kind. */
	int NEW = 46;

	/** Token kind. */
	int NO = 47;

	/** Token kind. */
	int NONE = 48;

	/** Token kind. */
	int NOT = 49;

	/** Token kind. */
	int ONLY = 50;

	/** Token kind. */
	int OR = 51;

	/** Token kind. */
	int PARENTS = 52;

	/** Token kind. */
	int PATH = 53;

	/** Token kind. */
	int PATTERN = 54;

	/** Token kind. */
	int PREPEND = 55;

	/** Token kind. */
	int PROFILE = 56;

	/** Token kind. */
	int RBRACE = 57;

	/** Token kind. */
	int REGEX = 58;

	/** Token kind. */
	int RELATED = 59;

	/** Token kind. */
	int RENAME = 60;

	/** Token kind. */
	int RPAREN = 61;

	/** Token kind. */
	int AMAZON_S3 = 62;

	/** Token kind. */
	int SAME = 63;

	/** Token kind. */
	int SEPARATOR = 64;

	/** Token kind. */
	int STORE = 65;

	/** Token kind. */
	int SWITCH = 66;

	/** Token kind. */
	int TO = 67;

	/** Token kind. */
	int TYPE = 68;

	/** Token kind. */
	int YES = 69;

	/** Token kind. */
	int CONSUMER = 70;

	/** Token kind. */
	int SERVICE = 71;

	/** Token kind. */
	int ARGUMENTS = 72;

	/** Token kind. */
	int ADD = 73;

	/** Token kind. */
	int VALUE = 74;

	/** Token kind. */
	int ELEMENT = 75;

	/** Token kind. */
	int EQ = 76;

	/** Token kind. */
	int GE = 77;

	/** Token kind. */
	int GT = 78;

	/** Token kind. */
	int LE = 79;

	/** Token kind. */
	int LT = 80;

	/** Token kind. */
	int XML = 81;

	/** Token kind. */
	int XPATH = 82;

	/** Token kind. */
	int IDENTIFIER = 83;

	/** Token kind. */
	int HEXSTRING = 84;

	/** Token kind. */
	int UNEXPECTED_CHAR = 85;

	/** Lexical state. */
	int DEFAULT = 0;

	/** Lexical state. */
	int IN_COMMENT = 1;

	String[] tokenImage = {
		"<EOF>",
	    "\" \"",
	    "\"\\t\"",
	    "\"\\n\"",
	    "\"\\r\"",
	    "\"/*\"",
	    "\"*/\"",
	    "<token of kind 7>",
	    "<DOUBLE_QUOTED_STRING>",
	    "<WHOLE_NUMBER>",
	    "<DECIMAL_NUMBER>",
	    "<DIGIT>",
	    "\"and\"",
	    "\"any\"",
	    "\"archive\"",
	    "\"as\"",
	    "\"asset\"",
	    "\"assets\"",
	    "\"at\"",
	    "\"case\"",
	    "\"collisions\"",
	    "\"construct\"",
	    "\"consume\"",
	    "\"contains\"",
	    "\"content\"",
	    "\"database\"",
	    "\"download\"",
	    "\"directory\"",
	    "\"dmf-file-system\"",
	    "\"expand\"",
	    "\"extension\"",
	    "\"filename\"",
	    "\"folder\"",
	    "\"function\"",
	    "\"file-system\"",
	    "\"ignore\"",
	    "\"is\"",
	    "\"has\"",
	    "\"layout\"",
	    "\"{\"",
	    "\"literal\"",
	    "\"(\"",
	    "\"match\"",
	    "\"metadata\"",
	    "\"name\"",
	    "\"collection\"",
	    "\"new\"",
	    "\"no\"",
	    "\"none\"",
	    "\"not\"",
	    "\"only\"",
	    "\"or\"",
	    "\"parents\"",
	    "\"path\"",
	    "\"pattern\"",
	    "\"prepend\"",
	    "\"profile\"",
	    "\"}\"",
	    "\"regex\"",
	    "\"related\"",
	    "\"rename\"",
	    "\")\"",
	    "\"amazon-s3\"",
	    "\"same\"",
	    "\"separator\"",
	    "\"store\"",
	    "\"switch\"",
	    "\"to\"",
	    "\"type\"",
	    "\"yes\"",
	    "\"consumer\"",
	    "\"service\"",
	    "\"arguments\"",
	    "\"add\"",
	    "\"value\"",
	    "\"element\"",
	    "\"=\"",
	    "\">=\"",
	    "\">\"",
	    "\"<=\"",
	    "\"<\"",
	    "\"xml\"",
	    "\"xpath\"",
	    "<IDENTIFIER>",
	    "<HEXSTRING>",
	    "<UNEXPECTED_CHAR>",
	};
}
