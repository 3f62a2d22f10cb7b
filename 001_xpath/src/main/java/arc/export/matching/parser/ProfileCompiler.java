package arc.export.matching.parser;

import app.core.AllCriterion;
import app.core.AnyOfCondition;
import app.core.ElementList;
import app.core.ElementState;
import app.core.ExistsCondition;
import app.core.ExpressionCondition;
import app.core.FlagCriterion;
import app.core.ForEachNodeCondition;
import app.core.IndexedLabelCondition;
import app.core.ItemList;
import app.core.LabeledValues;
import app.core.LazyReferenceCondition;
import app.core.LineCharStream;
import app.core.MatchNode;
import app.core.NamedCount;
import app.core.NotCondition;
import app.core.NotExistsCondition;
import app.core.ParserConstants;
import app.core.Profile;
import app.core.RegexCriterion;
import app.core.RegexReplacer;
import app.core.TextCriterion;
import app.core.TrueCondition;
import app.core.TypeCriterion;
import app.core.ValueListCriterion;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import xpath.StringUtils2;
import xpath.Token;

/**
 * The compiler of the export profile (ECP) language: reads a profile and
 * gives the {@link Profile} with its constructs, each a {@link MatchNode}
 * (the construct's condition) carrying the construct's name and layout.
 *
 * <pre>
 * Profile    := "profile" STRING [STRING] "{" (Profile | Construct)* "}"
 * Construct  := "construct" STRING "{" Clause* "}"
 * Clause     := "match" Condition | "consume" | "ignore"
 *             | "metadata" "profile" STRING | "layout" "{" Layout* "}"
 * Layout     := "folder" ["path"] Item+
 *             | "filename" ["separator" STRING] Item+ ["extension" STRING]
 *             | "collisions" ("none" | "new" | "same")
 *             | "directory" STRING
 *             | "related" "path" "pattern" STRING "rename" STRING [IgnoreCase]
 * Item       := ("xpath" | "literal" | "function") STRING
 * Condition  := And ("or" And)*
 * And        := Unary ("and" Unary)*
 * Unary      := "not" Unary | "(" Condition ")" | "function" STRING
 *             | "construct" STRING | ("asset" | "collection") [Test]
 * Test       := "name" ["pattern"] STRING [IgnoreCase]
 *             | "type" "is" STRING | "content" "type" "is" STRING
 *             | "content" "store" "is" Store ["type" STRING]
 *             | "has" ["no"] "content" | "has" "element" STRING "at" WHOLE_NUMBER
 *             | "contains" Unary
 * Store      := "any" | "database" | "file-system" | "archive" | "dmf-file-system" | "amazon-s3"
 * IgnoreCase := "ignore" "case"
 * </pre>
 */
public class ProfileCompiler implements ParserConstants
{
  public static final String EMPTY = new String();

	private static Stack stack = new Stack();

	static private int[] tokenMaskA;
	static private int[] tokenMaskB;
	static private int[] tokenMaskC;

	static
	{
		initTokenMaskA();
		initTokenMaskB();
		initTokenMaskC();
	}

  private static void initTokenMaskA()
	{
		tokenMaskA = new int[]
		{
			0x0,0x200000,0x8000000,0x4000000,0x0,0x0,0x20000000,0x0,0x0,0x80000000,0x400000,0x0,0x0,0x10000,0x10000,0x1000000,0x0,0x0,0x10000,0x0,0x0,0x0,0x12006000,0x10000,0x10000,0x210100,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x100,0x0,0x4000000,0x0,0x0,0x0,0x0,0x0,0x40000000,0x0,0x0,0x0,0x0,0x8000,
		};
	}
	
	private static void initTokenMaskB()
	{
		tokenMaskB = new int[]
		{
			0x1000000,0x0,0x0,0x0,0x10000000,0x8000000,0x0,0x100000,0x1,0x0,0x0,0x0,0x20000,0x22002,0x2,0x1030,0x0,0x8000,0x2000,0x400000,0x8,0x0,0x40000004,0x2000,0x2000,0x2000,0x8000,0x800000,0x8000,0x40000,0x1000000,0x8,0x80,0x200000,0x200000,0x0,0x80004000,0x0,0x102,0x102,0x102,0x102,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
		};
	}
	
	private static void initTokenMaskC()
	{
		tokenMaskC = new int[]
		{
			0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x4,0x0,0x0,0x0,0x10,0x12,0x0,0x0,0x0,0x0,0x10,0x0,0x0,0x0,0x0,0x20,0x0,0x20,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x40000,0x40000,0x40000,0x40000,0x1,0x0,0x100,0x200,0x20c00,0x20c00,0x0,
		};
	}

	/* --- the compiler's state --- */

	private static final LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();

	private String source;
	private LineCharStream input;
	private ProfileTokenManager tokens;

	/** The last token consumed; its next is the lookahead. */
	private Token token;

	/** Syntactic lookahead: the token scanned, the last token to scan and how many are left. */
	private Token scanPos, lastPos;
	private int la;

	private ProfileCompiler()
	{
	}

	/* --- compiling --- */

	/**
	 * Compiles the profile read from the reader.
	 *
	 * @throws ExSyntaxError when the profile is not well formed; the error
	 *             gives its line and column.
	 */
	public static Profile compile(Reader reader) throws ExSyntaxError, IOException
	{
		String source = readAll(reader);
		ProfileCompiler compiler = acquireCompiler(source);
		try
		{
			return compiler.profileFile();
		}
		catch (ParseException e)
		{
			throw compiler.syntaxError(e);
		}
		catch (TokenMgrError e)
		{
			throw compiler.syntaxError(e.getLine(), e.getColumn(), null, e.getMessage());
		}
		finally
		{
			releaseCompiler(compiler);
		}
	}

	private static String readAll(Reader reader) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		while ((n = reader.read(buf)) != -1)
		{
			sb.append(buf, 0, n);
		}
		return sb.toString();
	}

	private static ProfileCompiler acquireCompiler(String source)
	{
		ProfileCompiler compiler = null;
		synchronized (stack)
		{
			if (!stack.isEmpty())
			{
				compiler = (ProfileCompiler) stack.pop();
			}
		}
		if (compiler == null)
		{
			compiler = new ProfileCompiler();
		}
		compiler.reInit(source);
		return compiler;
	}

	private static void releaseCompiler(ProfileCompiler compiler)
	{
		compiler.source = null;
		compiler.token = null;
		synchronized (stack)
		{
			stack.push(compiler);
		}
	}

	private void reInit(String source)
	{
		this.source = source;
		if (input == null)
		{
			input = new LineCharStream(new StringReader(source), 1, 1);
			tokens = new ProfileTokenManager(input);
		}
		else
		{
			input.reInit(new StringReader(source), 1, 1);
			tokens.ReInit(input);
		}
		token = new Token();
	}

	/* --- the grammar --- */

	private Profile profileFile() throws ParseException, ExSyntaxError
	{
		Profile profile = profile();
		consume(EOF);
		return profile;
	}

	private Profile profile() throws ParseException, ExSyntaxError
	{
		consume(PROFILE);
		String name = string();
		String description = null;
		if (nextKind() == DOUBLE_QUOTED_STRING)
		{
			description = string();
		}
		consume(LBRACE);

		List subProfiles = null;
		List constructs = new Vector();
		for (;;)
		{
			switch (nextKind())
			{
			case PROFILE:
				if (subProfiles == null)
				{
					subProfiles = new Vector();
				}
				subProfiles.add(profile());
				break;
			case CONSTRUCT:
				constructs.add(construct());
				break;
			case RBRACE:
				consume(RBRACE);
				return new Profile(name, description, subProfiles, constructs);
			default:
				throw expected(0, CONSTRUCT, RBRACE);
			}
		}
	}

	/**
	 * A construct: its condition node, named after the construct, carrying the
	 * construct's settings. Without a match clause it matches every asset.
	 */
	private MatchNode construct() throws ParseException, ExSyntaxError
	{
		consume(CONSTRUCT);
		String name = string();
		consume(LBRACE);

		MatchNode node = null;
		MatchNode settings = new TrueCondition(null);
		boolean enabled = true;
		for (boolean more = true; more;)
		{
			switch (nextKind())
			{
			case MATCH:
				consume(MATCH);
				node = condition();
				break;
			case CONSUME:
				consume(CONSUME);
				enabled = true;
				break;
			case IGNORE:
				consume(IGNORE);
				enabled = false;
				break;
			case METADATA:
				consume(METADATA);
				consume(PROFILE);
				settings.setElementOptions(new ElementState(false, true, string()));
				break;
			case LAYOUT:
				layout(settings);
				break;
			case RBRACE:
				consume(RBRACE);
				more = false;
				break;
			default:
				throw expected(10, MATCH, IGNORE, METADATA, LAYOUT, RBRACE);
			}
		}

		if (node == null)
		{
			node = new TrueCondition(name);
		}
		node.setName(name);
		node.setEnabled(enabled);
		node.setElementOptions(settings.getElementOptions());
		node.setItems(settings.getItems());
		node.setCondition(settings.getCondition());
		node.setOutputPath(settings.getOutputPath());
		node.setLevel(settings.getLevel());
		return node;
	}

	/**
	 * The layout of the files written for the construct's assets.
	 */
	private void layout(MatchNode settings) throws ParseException, ExSyntaxError
	{
		consume(LAYOUT);
		consume(LBRACE);
		for (;;)
		{
			switch (nextKind())
			{
			case FOLDER:
				consume(FOLDER);
				if (nextKind() == PATH)
				{
					consume(PATH);
				}
				settings.setItems(new ItemList(items(38)));
				break;
			case FILENAME:
				consume(FILENAME);
				String separator = EMPTY;
				if (nextKind() == SEPARATOR)
				{
					consume(SEPARATOR);
					separator = string();
				}
				List items = items(39);
				String extension = null;
				if (nextKind() == EXTENSION)
				{
					consume(EXTENSION);
					extension = string();
				}
				settings.setCondition(new LabeledValues(separator, items, extension));
				break;
			case COLLISIONS:
				consume(COLLISIONS);
				settings.setLevel(collisions());
				break;
			case DIRECTORY:
				consume(DIRECTORY);
				outputPath(settings).setLabel(string());
				break;
			case RELATED:
				consume(RELATED);
				String kind = consume(PATH).image;
				consume(PATTERN);
				String pattern = pattern();
				consume(RENAME);
				String rename = string();
				outputPath(settings).addElement(new RegexReplacer(rename, kind, ignoreCase(), pattern));
				break;
			case RBRACE:
				consume(RBRACE);
				return;
			default:
				throw expected(2, RELATED, FOLDER, FILENAME, COLLISIONS, RBRACE);
			}
		}
	}

	private static ElementList outputPath(MatchNode settings)
	{
		if (settings.getOutputPath() == null)
		{
			settings.setOutputPath(new ElementList());
		}
		return settings.getOutputPath();
	}

	/**
	 * What to do when a file is there already: none (keep it, write nothing),
	 * new (write under a new name) or same (replace it).
	 */
	private int collisions() throws ParseException
	{
		switch (nextKind())
		{
		case NONE:
			consume(NONE);
			return 0;
		case NEW:
			consume(NEW);
			return 1;
		case SAME:
			consume(SAME);
			return 2;
		default:
			throw expected(36, NONE);
		}
	}

	/**
	 * Path or name items: an xpath into the asset's metadata (1), a literal
	 * (2) or a function expression (3).
	 */
	private List items(int choice) throws ParseException, ExSyntaxError
	{
		List items = new Vector();
		do
		{
			int count;
			switch (nextKind())
			{
			case XPATH:
				count = 1;
				break;
			case LITERAL:
				count = 2;
				break;
			case FUNCTION:
				count = 3;
				break;
			default:
				throw expected(choice);
			}
			consume(nextKind());
			items.add(new NamedCount(string(), count));
		}
		while (nextKind() == XPATH || nextKind() == LITERAL || nextKind() == FUNCTION);
		return items;
	}

	private MatchNode condition() throws ParseException, ExSyntaxError
	{
		MatchNode first = andCondition();
		if (nextKind() != OR)
		{
			return first;
		}
		List conditions = new Vector();
		conditions.add(first);
		while (nextKind() == OR)
		{
			consume(OR);
			conditions.add(andCondition());
		}
		return new AnyOfCondition(null, conditions);
	}

	private MatchNode andCondition() throws ParseException, ExSyntaxError
	{
		MatchNode first = unaryCondition();
		if (nextKind() != AND)
		{
			return first;
		}
		List criteria = new Vector();
		criteria.add(first);
		while (nextKind() == AND)
		{
			consume(AND);
			criteria.add(unaryCondition());
		}
		return new AllCriterion(null, criteria);
	}

	private MatchNode unaryCondition() throws ParseException, ExSyntaxError
	{
		switch (nextKind())
		{
		case NOT:
			consume(NOT);
			return new NotCondition(unaryCondition());
		case LPAREN:
			consume(LPAREN);
			MatchNode condition = condition();
			consume(RPAREN);
			return condition;
		case FUNCTION:
			consume(FUNCTION);
			return new ExpressionCondition(null, string());
		case CONSTRUCT:
			consume(CONSTRUCT);
			return new LazyReferenceCondition(null, string());
		case ASSET:
			consume(ASSET);
			return test(1);
		case COLLECTION:
			consume(COLLECTION);
			return test(2);
		default:
			throw expected(13, CONSTRUCT, LPAREN);
		}
	}

	/**
	 * A test of an asset (mode 1) or a collection (mode 2). Alone, the word
	 * matches the assets that are (or are not) collections.
	 */
	private MatchNode test(int mode) throws ParseException, ExSyntaxError
	{
		switch (nextKind())
		{
		case NAME:
			consume(NAME);
			if (nextKind() == PATTERN)
			{
				consume(PATTERN);
				RegexCriterion regex = new RegexCriterion(null, mode, pattern());
				regex.setIgnoreCase(ignoreCase());
				return regex;
			}
			if (nextKind() != DOUBLE_QUOTED_STRING)
			{
				throw expected(19, DOUBLE_QUOTED_STRING);
			}
			TextCriterion text = new TextCriterion(null, mode, string());
			text.setIgnoreCase(ignoreCase());
			return text;
		case TYPE:
			consume(TYPE);
			consume(IS);
			return new ValueListCriterion(null, string(), false);
		case CONTENT:
			consume(CONTENT);
			switch (nextKind())
			{
			case TYPE:
				consume(TYPE);
				consume(IS);
				return new ValueListCriterion(null, string(), true);
			case STORE:
				consume(STORE);
				consume(IS);
				int store = store();
				String type = null;
				if (nextKind() == TYPE)
				{
					consume(TYPE);
					type = string();
				}
				return new TypeCriterion(null, store, type);
			default:
				throw expected(16);
			}
		case HAS:
			consume(HAS);
			switch (nextKind())
			{
			case NO:
				consume(NO);
				consume(CONTENT);
				return new FlagCriterion(null, false);
			case CONTENT:
				consume(CONTENT);
				return new FlagCriterion(null, true);
			case ELEMENT:
				consume(ELEMENT);
				String label = string();
				consume(AT);
				return new IndexedLabelCondition(null, wholeNumber(), label);
			default:
				throw expected(17, CONTENT, ELEMENT);
			}
		case CONTAINS:
			consume(CONTAINS);
			return new ForEachNodeCondition(null, unaryCondition());
		default:
			return (mode == 2) ? (MatchNode) new ExistsCondition(null) : new NotExistsCondition(null);
		}
	}

	/**
	 * The kind of content store, as TypeCriterion numbers them.
	 */
	private int store() throws ParseException
	{
		int kind = nextKind();
		switch (kind)
		{
		case DATABASE:
			consume(kind);
			return 1;
		case FILE_SYSTEM:
			consume(kind);
			return 2;
		case ARCHIVE:
			consume(kind);
			return 3;
		case DMF_FILE_SYSTEM:
			consume(kind);
			return 4;
		case AMAZON_S3:
			consume(kind);
			return 5;
		case ANY:
			consume(kind);
			return 6;
		default:
			throw expected(22);
		}
	}

	/**
	 * LOOKAHEAD(2) "ignore" "case": a lone "ignore" is the construct's clause.
	 */
	private boolean ignoreCase() throws ParseException
	{
		la = 2;
		lastPos = scanPos = token;
		boolean found;
		try
		{
			found = !(scan(IGNORE) || scan(CASE));
		}
		catch (LookaheadSuccess ls)
		{
			found = true;
		}
		if (found)
		{
			consume(IGNORE);
			consume(CASE);
		}
		return found;
	}

	private String string() throws ParseException, ExSyntaxError
	{
		Token t = consume(DOUBLE_QUOTED_STRING);
		try
		{
			return StringUtils2.unescape(t.image.substring(1, t.image.length() - 1), '"');
		}
		catch (Exception e)
		{
			throw syntaxError(t.beginLine, t.beginColumn, null, e.getMessage());
		}
	}

	private String pattern() throws ParseException, ExSyntaxError
	{
		String pattern = string();
		Token t = token;
		try
		{
			Pattern.compile(pattern);
		}
		catch (PatternSyntaxException e)
		{
			throw syntaxError(t.beginLine, t.beginColumn, null, "Invalid pattern: " + e.getDescription());
		}
		return pattern;
	}

	private int wholeNumber() throws ParseException, ExSyntaxError
	{
		Token t = consume(WHOLE_NUMBER);
		try
		{
			return Integer.parseInt(t.image);
		}
		catch (NumberFormatException e)
		{
			throw syntaxError(t.beginLine, t.beginColumn, null, "Number out of range: " + t.image);
		}
	}

	/* --- tokens --- */

	private int nextKind()
	{
		if (token.next == null)
		{
			token.next = tokens.getNextToken();
		}
		return token.next.kind;
	}

	private Token consume(int kind) throws ParseException
	{
		if (nextKind() != kind)
		{
			throw expected(-1, kind);
		}
		token = token.next;
		return token;
	}

	/**
	 * Scans the next token of a syntactic lookahead: true when it is not of
	 * the kind; throws LookaheadSuccess once the lookahead is complete.
	 */
	private boolean scan(int kind)
	{
		if (scanPos == lastPos)
		{
			la--;
			if (scanPos.next == null)
			{
				scanPos.next = tokens.getNextToken();
			}
			lastPos = scanPos = scanPos.next;
		}
		else
		{
			scanPos = scanPos.next;
		}
		if (scanPos.kind != kind)
		{
			return true;
		}
		if (la == 0 && scanPos == lastPos)
		{
			throw lookaheadSuccess;
		}
		return false;
	}

	/**
	 * The error for the next token where the tokens of a choice point (an
	 * index of the token masks, or -1) or the given kinds were expected.
	 */
	private ParseException expected(int choice, int... kinds)
	{
		List expected = new Vector();
		if (choice >= 0)
		{
			int[][] masks = { tokenMaskA, tokenMaskB, tokenMaskC };
			for (int word = 0; word < masks.length; word++)
			{
				for (int bit = 0; bit < 32; bit++)
				{
					if ((masks[word][choice] & (1 << bit)) != 0)
					{
						expected.add(new int[] { word * 32 + bit });
					}
				}
			}
		}
		for (int i = 0; i < kinds.length; i++)
		{
			expected.add(new int[] { kinds[i] });
		}
		return new ParseException(token, (int[][]) expected.toArray(new int[expected.size()][]), tokenImage);
	}

	/* --- errors --- */

	private ExSyntaxError syntaxError(ParseException e)
	{
		Token found = e.currentToken.next;
		Vector expected = new Vector();
		for (int i = 0; i < e.expectedTokenSequences.length; i++)
		{
			expected.add(tokenImage[e.expectedTokenSequences[i][0]]);
		}
		String detail = "Encountered " + ((found.kind == EOF) ? tokenImage[EOF] : "\"" + ParseException.escape(found.image) + "\"");
		return syntaxError(found.beginLine, found.beginColumn, expected, detail);
	}

	private ExSyntaxError syntaxError(int line, int column, Vector expected, String detail)
	{
		String[] lines = source.split("\r\n|\r|\n", -1);
		String text = (line >= 1 && line <= lines.length) ? lines[line - 1] : null;
		return new ExSyntaxError(text, line, column, expected, detail);
	}

	final static class LookaheadSuccess extends Error
	{
		private LookaheadSuccess() { }
	}
}
