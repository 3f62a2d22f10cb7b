/*
 * Compiles profile text into a FileProfile tree of match conditions by recursive descent. parse
 * reads the whole Reader into a string and borrows a pooled instance, and compile runs the profile
 * production and then requires end of input. Each production reads tokens through kind and
 * consume, which fetch them lazily from ProfileTokenManager and chain them through each token's
 * parent field. Choice points, recorded by choice and expect, note which token kinds would have
 * been accepted at the current position. When a token does not fit, generateParseException lists
 * those kinds, and compile turns the result into an ExSyntaxError carrying the text of the
 * offending line.
 */
package arc.file.matching.parser;

import app.core.AllOfCondition;
import app.core.AllOfMatcher;
import app.core.AnyOfMatcher;
import app.core.ArchiveFileCondition;
import app.core.ContentMatcher;
import app.core.DirectoryCondition;
import app.core.ExpressionFileSearch;
import app.core.ExtensionFileMatcher;
import app.core.FileCondition;
import app.core.FileGroupMatch;
import app.core.FileNameMatch;
import app.core.FileNameRegexMatch;
import app.core.FileProfile;
import app.core.MatchAll;
import app.core.MatchCondition;
import app.core.MetadataMatcher;
import app.core.NameSuffixMatch;
import app.core.NamedConstructCondition;
import app.core.NotCondition2;
import app.core.NumericComparison;
import app.core.XmlContainsCondition;
import app.core.XsltFileMatcher;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import xpath.CharStream2;
import xpath.StringUtils2;
import xpath.TreeNode;

/**
 * this is the compiler of the profile 
 */
public class ProfileCompiler {
	
	/**
	 * A distinct empty string, used as the default description and as the line text when a line
	 * number is out of range.
	 */
	public static final String EMPTY = new String();

    /**
     * Pool of idle compiler instances shared by all threads; acquireCompiler and releaseCompiler
     * guard it by synchronizing on the stack itself.
     */
    private static Stack stack = new Stack();

    /**
     * Expected-kind masks, one int per choice point, as generateParseException reads them: bit j
     * at index i of tokenBitSet0 marks kind j, of tokenBitSet1 kind 32 + j, of tokenBitSet2 kind
     * 64 + j and of tokenBitSet3 kind 96 + j.
     */
    private static int[] tokenBitSet0;
    private static int[] tokenBitSet1;
    private static int[] tokenBitSet2;
    private static int[] tokenBitSet3;

    static {
        // Filled once when the class loads; every array needs at least CHOICE_POINTS entries,
        // because generateParseException indexes all four up to CHOICE_POINTS - 1.
        initTokenBitSet0();
        initTokenBitSet1();
        initTokenBitSet2();
        initTokenBitSet3();
    }

    private static void initTokenBitSet0() {
        tokenBitSet0 = new int[] { 0x0, 0x400000, 0x0, 0x0, 0x0, 0x0, 0x10000, 0x0, 0x0, 0x10000, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x800000, 0x1000000, 0x0, 0x0, 0x0, 0x20000000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x200000, 0x0, 0x0, 0x0, 0x8000000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x10000000, 0x0, 0x200000, 0x0, 0x0, 0x0,
                0x10000000, 0x0, 0x200000, 0x0, 0x0, 0x0, 0x0, 0x10000000, 0x0, 0x200000, 0x0, 0x0, 0x0, 0x0, 0x10000000, 0x0,
                0x200000, 0x0, 0x0, 0x0, 0x10000000, 0x0, 0x0, 0x0, 0x4000000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x20400000, 0x12000000, 0x0, 0x200000, 0x0, 0x0, 0x100000, 0xc0000, 0xc0000, 0x20004000, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x20400000, 0x0, 0x20000000, 0x20000000, 0x20400100, 0x100, 0x0, 0x0, 0x8000, 0x1000, 0x0, 0x0, 0x10000, };
    }

    private static void initTokenBitSet1() {
        tokenBitSet1 = new int[] { 0x0, 0x0, 0x0, 0x40000000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x100, 0x100, 0x0, 0x800000, 0x20000000,
                0x80, 0x4, 0x400, 0x800, 0x0, 0x0, 0x8, 0x0, 0x0, 0x0, 0x0, 0x21000, 0x0, 0x200000, 0x200000, 0x400000, 0x20000000,
                0x0, 0x0, 0x0, 0x0, 0x10000000, 0x0, 0x800, 0x0, 0x10000000, 0x4000000, 0x20000000, 0x0, 0x200, 0x0, 0x0, 0x0, 0x0,
                0x10000000, 0x20000000, 0x0, 0x0, 0x0, 0x0, 0x10000000, 0x20000000, 0x0, 0x4000, 0x0, 0x0, 0x0, 0x10000000,
                0x20000000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x10000000, 0x20000000, 0x20000, 0x0, 0x0, 0x10000000, 0x20000000, 0x0, 0x0,
                0x20000000, 0x0, 0x0, 0x0, 0x8000000, 0x0, 0x0, 0x0, 0x4000000, 0x40800, 0x2000200, 0x0, 0x0, 0x0, 0x200000, 0x0,
                0x0, 0x0, 0x800, 0x180010, 0x0, 0x0, 0x200000, 0x0, 0x40800, 0x0, 0x800, 0x800, 0x800, 0x8, 0x0, 0x0, 0x0, 0x0, 0x1,
                0x1, 0x0, };
    }

    private static void initTokenBitSet2() {
        tokenBitSet2 = new int[] { 0x400000, 0x0, 0x200, 0x0, 0x0, 0x2000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x0, 0x0, 0x400, 0x8, 0x0, 0x0, 0x0, 0x0, 0x8000, 0x4, 0x0, 0x0, 0x0, 0x0, 0x0, 0x100, 0x100000, 0x0, 0x0,
                0x0, 0x300000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x8000000, 0x0, 0x4, 0x0, 0x0, 0x0, 0x0, 0x0, 0x800, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x200000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x100000, 0x2000000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x0, 0x0, 0x0, 0x4, 0x40000, 0x0, 0x0, 0x0, 0x2, 0x0, 0x8000, 0x800, 0x4, 0x0, 0x200000, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x60, 0x0, 0x200000, 0x0, 0x800, 0x28000, 0x20000, 0x0, 0x0, 0x0, 0x0, 0x4000, 0x4000, 0x0, 0x0, 0x0, 0x0, 0x0, };
    }

    private static void initTokenBitSet3() {
        tokenBitSet3 = new int[] { 0x0, 0x0, 0x0, 0x0, 0x8000, 0x0, 0x0, 0x4, 0x4, 0x0, 0x0, 0x0, 0x10, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x8, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2001, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x20, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2, 0x0, 0x0, 0x0,
                0x0, 0x0, 0x0, 0x2, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2, 0x0, 0x0, 0x0, 0x2001, 0x0, 0x2001, 0x0, 0x0, 0x0, 0x2000, 0x100,
                0x0, 0x20, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2020, 0x0, 0x0, 0x0, 0x0, 0x400, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x4000, 0x4000, 0x0, 0x0, 0x3000, 0x3000, 0x0, };
    }


	/* --- parser state --- */

	/** The number of choice points that the masks describe. */
	private static final int CHOICE_POINTS = 115;

	/**
	 * Lexer over the current input; releaseCompiler clears it, so an idle pooled instance holds no
	 * reference to the last input.
	 */
	private ProfileTokenManager tokenSource;
	/**
	 * The whole input, kept so lineOf can quote the line of an error.
	 */
	private String text;
	/** The last consumed token; token.parent is the next one, once read. */
	private TreeNode token;
	/**
	 * Count of tokens consumed in this parse; la1 entries and expectedGen equal to it mark records
	 * made at the current token, so older records are ignored without being cleared.
	 */
	private int gen;
	/**
	 * For each choice point, the gen at which it was last passed; compile resets every entry to
	 * -1.
	 */
	private final int[] la1 = new int[CHOICE_POINTS];
	/** Kinds expected at the current position by choices that no mask covers. */
	private final List<Integer> expected = new ArrayList<Integer>();
	/**
	 * The gen at which expected was last filled; any other value means the list is stale.
	 */
	private int expectedGen;
	/**
	 * Kind demanded by a failed consume, or -1; generateParseException adds it to the expected set
	 * and resets it.
	 */
	private int kindExpected = -1;
	/**
	 * Preallocated throwable that lookahead throws and catches to signal a full match.
	 */
	private final LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();

	/**
	 * Private, so callers go through parse, which gets an instance from acquireCompiler.
	 */
	private ProfileCompiler() {
	}

	/**
	 * Parses an import profile.
	 *
	 * @return the profile with its sub-profiles and constructs
	 * @throws ExSyntaxError where the text is not a profile, with its line and column
	 */
	public static FileProfile parse(Reader in) throws ExSyntaxError, IOException {
		// The whole input is read into memory first, because compile needs it as one string, both
		// for the lexer and for quoting error lines.
		StringWriter w = new StringWriter();
		char[] buf = new char[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			w.write(buf, 0, n);
		}
		// The instance goes back to the pool in the finally block, whether compile returns or
		// throws.
		ProfileCompiler pc = acquireCompiler();
		try {
			return pc.compile(w.toString());
		} finally {
			releaseCompiler(pc);
		}
	}

	/**
	 * Pops an idle instance if there is one, otherwise creates a new one outside the lock; nothing
	 * is reset here, because compile resets all the state it uses.
	 */
	private static ProfileCompiler acquireCompiler() {
		synchronized (stack) {
			if (!stack.isEmpty()) {
				return (ProfileCompiler) stack.pop();
			}
		}
		return new ProfileCompiler();
	}

	/**
	 * Drops the input, lexer and token chain before pooling; la1, gen and the expected list keep
	 * their old values until the next compile resets them.
	 */
	private static void releaseCompiler(ProfileCompiler pc) {
		pc.tokenSource = null;
		pc.text = null;
		pc.token = null;
		synchronized (stack) {
			stack.push(pc);
		}
	}

	/**
	 * Resets all per-parse state first, because a pooled instance still holds the counters of its
	 * last run.
	 */
	private FileProfile compile(String text) throws ExSyntaxError {
		this.text = text;
		this.tokenSource = new ProfileTokenManager(new CharStream2(new StringReader(text), 1, 1));
		// A fresh sentinel token; its parent becomes the first real token on the first kind or
		// consume call.
		this.token = new TreeNode();
		this.gen = 0;
		this.expected.clear();
		this.expectedGen = -1;
		this.kindExpected = -1;
		// No entry can equal gen, which starts at 0, so no choice point counts as passed before
		// parsing begins.
		java.util.Arrays.fill(this.la1, -1);
		try {
			FileProfile p = profile();
			// Requiring EOF makes any text after the outer closing brace a syntax error instead of
			// being ignored.
			consume(ProfileTokenManager.EOF);
			return p;
		} catch (ParseException e) {
			// The offending token is the one after the last consumed token; next(token) in
			// generateParseException has already read it.
			TreeNode at = e.currentToken.parent;
			Vector images = new Vector();
			for (int i = 0; i < e.expectedTokenSequences.length; i++) {
				images.add(e.tokenImage[e.expectedTokenSequences[i][0]]);
			}
			// startOffset holds the token kind, so a kind equal to EOF is reported as end of input
			// and any other token by its label.
			String found = (at.startOffset == ProfileTokenManager.EOF) ? "end of input" : "\"" + at.label + "\"";
			// The token's endOffset is passed as the line and its depth as the column.
			throw new ExSyntaxError(lineOf(at.endOffset), at.endOffset, at.depth, images, "Unexpected " + found);
		} catch (TokenMgrError e) {
			// Lexer errors bring their own line, column and message.
			throw new ExSyntaxError(lineOf(e.getLine()), e.getLine(), e.getColumn(), e.getMessage());
		}
	}

	/** The text of the given line (from 1) of the input. */
	private String lineOf(int line) {
		String[] lines = this.text.split("\r\n|\r|\n", -1);
		if (line < 1 || line > lines.length) {
			return EMPTY;
		}
		return lines[line - 1];
	}

	/* --- productions --- */

	/**
	 * Profile := "profile" STRING [STRING] "{" ( Profile | Construct )* "}"
	 */
	private FileProfile profile() throws ParseException {
		consume(ProfileTokenManager.PROFILE);
		// The name is required; an optional second string becomes the description, otherwise
		// EMPTY.
		String name = string();
		String description = EMPTY;
		if (kind() == ProfileTokenManager.DOUBLE_QUOTED_STRING) {
			description = string();
		}
		consume(ProfileTokenManager.LBRACE);
		List subProfiles = null;
		List constructs = new Vector();
		for (;;) {
			// Only PROFILE followed by a string starts a nested profile; both tokens are checked
			// without being consumed.
			if (lookahead(ProfileTokenManager.PROFILE, ProfileTokenManager.DOUBLE_QUOTED_STRING)) {
				// subProfiles stays null when there are none, while constructs is always a list,
				// possibly empty.
				if (subProfiles == null) {
					subProfiles = new Vector();
				}
				subProfiles.add(profile());
			} else if (kind() == ProfileTokenManager.CONSTRUCT) {
				constructs.add(construct());
			} else {
				// Neither alternative fits, so both choice points are recorded at this token; an
				// error at the closing brace then lists the kinds they allow.
				choice(0);
				choice(1);
				break;
			}
		}
		consume(ProfileTokenManager.RBRACE);
		return new FileProfile(name, description, subProfiles, constructs);
	}

	/**
	 * Construct := "construct" STRING "{" Statement* "}"
	 */
	private MatchCondition construct() throws ParseException {
		consume(ProfileTokenManager.CONSTRUCT);
		String name = string();
		consume(ProfileTokenManager.LBRACE);
		List conditions = new Vector();
		List searches = new Vector();
		List transforms = new Vector();
		String useProfile = null;
		Boolean consumes = null;
		boolean archive = false;
		int level = 0;
		String type = null;
		boolean emptyDirs = false;
		boolean debug = false;
		// Reads statements in any order until a token starts none of them. A repeated statement
		// overwrites the earlier value, except match, find and transform, which accumulate.
		for (boolean more = true; more;) {
			switch (kind()) {
			case ProfileTokenManager.MATCH:
				consume(ProfileTokenManager.MATCH);
				conditions.add(condition());
				break;
			case ProfileTokenManager.CONSUME:
				consume(ProfileTokenManager.CONSUME);
				// consumes stays null unless a consume statement appears, so setConsumes is called
				// only when the construct states it.
				consumes = Boolean.valueOf(yesNo(108));
				break;
			case ProfileTokenManager.ARCHIVE:
				consume(ProfileTokenManager.ARCHIVE);
				archive = true;
				// The level clause is optional; without it level stays 0 and choice point 3 is
				// recorded.
				if (kind() == ProfileTokenManager.LEVEL) {
					consume(ProfileTokenManager.LEVEL);
					level = number();
				} else {
					choice(3);
				}
				break;
			case ProfileTokenManager.TYPE:
				consume(ProfileTokenManager.TYPE);
				type = string();
				break;
			case ProfileTokenManager.USE:
				consume(ProfileTokenManager.USE);
				consume(ProfileTokenManager.PROFILE);
				useProfile = string();
				break;
			case ProfileTokenManager.INCLUDE:
				consume(ProfileTokenManager.INCLUDE);
				consume(ProfileTokenManager.EMPTY);
				consume(ProfileTokenManager.DIRECTORIES);
				emptyDirs = true;
				break;
			case ProfileTokenManager.DEBUG:
				consume(ProfileTokenManager.DEBUG);
				debug = true;
				break;
			case ProfileTokenManager.METADATA:
				consume(ProfileTokenManager.METADATA);
				consume(ProfileTokenManager.LBRACE);
				while (kind() == ProfileTokenManager.FIND || kind() == ProfileTokenManager.TRANSFORM) {
					if (kind() == ProfileTokenManager.FIND) {
						consume(ProfileTokenManager.FIND);
						searches.add(find());
					} else {
						consume(ProfileTokenManager.TRANSFORM);
						transforms.add(transform());
					}
				}
				// Records what could have continued the metadata block, so an error at its closing
				// brace lists find, transform and the kinds of mask 58.
				choice(58);
				expect(ProfileTokenManager.TRANSFORM);
				consume(ProfileTokenManager.RBRACE);
				break;
			default:
				// No statement starts here: every statement keyword is recorded as expected, then
				// the loop ends and the closing brace is required.
				expect(ProfileTokenManager.MATCH, ProfileTokenManager.CONSUME, ProfileTokenManager.ARCHIVE,
						ProfileTokenManager.TYPE, ProfileTokenManager.USE, ProfileTokenManager.INCLUDE,
						ProfileTokenManager.DEBUG, ProfileTokenManager.METADATA);
				more = false;
			}
		}
		consume(ProfileTokenManager.RBRACE);

		// A use profile wins; no match statement gives MatchAll; one match condition that is not a
		// NotCondition2 becomes the construct itself; anything else is wrapped in AllOfMatcher.
		// Example: two match statements give an AllOfMatcher over both.
		MatchCondition c;
		if (useProfile != null) {
			// With a use profile, the match conditions are handed to AllOfCondition together with
			// the profile name.
			c = new AllOfCondition(name, conditions, useProfile);
		} else if (conditions.isEmpty()) {
			c = new MatchAll(name);
		} else if (conditions.size() == 1 && !(conditions.get(0) instanceof NotCondition2)) {
			// the condition is the construct (a group then processes its files as one entry);
			// a negation hands processing to its operand, so it is wrapped instead
			c = (MatchCondition) conditions.get(0);
			c.setName(name);
		} else {
			c = new AllOfMatcher(name, conditions);
		}
		if (consumes != null) {
			c.setConsumes(consumes.booleanValue());
		}
		// Settings are applied after the result is chosen, so they land on whichever object was
		// picked, including a single condition renamed in place.
		c.setArchive(archive, level);
		c.setContentType(type);
		c.setIncludeEmptyDirs(emptyDirs);
		c.setVerbose(debug);
		for (int i = 0; i < searches.size(); i++) {
			c.addMetadataSearch((MetadataMatcher) searches.get(i));
		}
		for (int i = 0; i < transforms.size(); i++) {
			c.addMetadataTransform((XsltFileMatcher) transforms.get(i));
		}
		return c;
	}

	/**
	 * Transform := STRING ( "element" STRING )+ : the XSLT of that name (an asset
	 * of the server) applied to the metadata documents that hold one of the elements
	 */
	private XsltFileMatcher transform() throws ParseException {
		// The XSLT name comes first; the do-while requires at least one element clause.
		String name = string();
		List elements = new Vector();
		do {
			consume(ProfileTokenManager.ELEMENT);
			elements.add(string());
		} while (kind() == ProfileTokenManager.ELEMENT);
		// Records ELEMENT as a possible continuation for an error at the next token.
		expect(ProfileTokenManager.ELEMENT);
		return new XsltFileMatcher(elements, name);
	}

	/**
	 * Find := "function" STRING Scope | "extension" STRING ["ignore" "case"] Scope
	 * Scope := ["depth" NUMBER] ["starting" STRING]
	 */
	private MetadataMatcher find() throws ParseException {
		boolean function;
		String value;
		boolean ignoreCase = false;
		switch (kind()) {
		case ProfileTokenManager.FUNCTION:
			consume(ProfileTokenManager.FUNCTION);
			function = true;
			value = string();
			break;
		case ProfileTokenManager.EXTENSION:
			consume(ProfileTokenManager.EXTENSION);
			function = false;
			value = string();
			// A choice point of -1 makes ignoreCase record IGNORE through expect instead of a
			// mask.
			ignoreCase = ignoreCase(-1);
			break;
		default:
			expect(ProfileTokenManager.FUNCTION, ProfileTokenManager.EXTENSION);
			// Throwing here means function and value are definitely assigned on every path that
			// reaches the code below.
			throw generateParseException();
		}
		// depth defaults to 0 and starting to null; each omitted clause records its own choice
		// point.
		int depth = 0;
		if (kind() == ProfileTokenManager.DEPTH) {
			consume(ProfileTokenManager.DEPTH);
			depth = number();
		} else {
			choice(72);
		}
		String starting = null;
		if (kind() == ProfileTokenManager.STARTING) {
			consume(ProfileTokenManager.STARTING);
			starting = string();
		} else {
			choice(73);
		}
		if (function) {
			return new ExpressionFileSearch(value, depth, starting, false, null);
		}
		// Passes !ignoreCase, so an extension without "ignore case" passes true in that position.
		return new ExtensionFileMatcher(value, false, !ignoreCase, depth, starting, false, null);
	}

	/**
	 * Condition := Term ( "or" Term )*
	 */
	private MatchCondition condition() throws ParseException {
		MatchCondition first = term();
		// A single term is returned as it is, without an AnyOfMatcher around it.
		if (kind() != ProfileTokenManager.OR) {
			choice(81);
			return first;
		}
		List alternatives = new Vector();
		alternatives.add(first);
		while (kind() == ProfileTokenManager.OR) {
			consume(ProfileTokenManager.OR);
			alternatives.add(term());
		}
		choice(81);
		// Two or more terms become one AnyOfMatcher; for example, file name "a" or file name "b"
		// yields one with two alternatives.
		return new AnyOfMatcher(null, alternatives);
	}

	/**
	 * Term := "not" Term | "construct" STRING | "directory" ["name" Name]
	 *       | "file" [FileTest] | "group" Group
	 */
	private MatchCondition term() throws ParseException {
		switch (kind()) {
		case ProfileTokenManager.NOT:
			consume(ProfileTokenManager.NOT);
			// not applies only to the next term, so "not file or group ..." negates just the first
			// alternative.
			return new NotCondition2(term());
		case ProfileTokenManager.CONSTRUCT:
			consume(ProfileTokenManager.CONSTRUCT);
			return new NamedConstructCondition(null, string());
		case ProfileTokenManager.DIRECTORY:
			consume(ProfileTokenManager.DIRECTORY);
			if (kind() == ProfileTokenManager.NAME) {
				consume(ProfileTokenManager.NAME);
				// name(2) builds the name test in its directory form.
				return name(2);
			}
			expect(ProfileTokenManager.NAME);
			// Without a name clause, the condition is a plain DirectoryCondition.
			return new DirectoryCondition(null);
		case ProfileTokenManager.FILE:
			consume(ProfileTokenManager.FILE);
			return fileTest();
		case ProfileTokenManager.GROUP:
			consume(ProfileTokenManager.GROUP);
			return group();
		default:
			// No term starts here, so mask 87's kinds are recorded before failing.
			choice(87);
			throw generateParseException();
		}
	}

	/**
	 * FileTest := "name" Name | "extension" STRING ["ignore" "case"]
	 *           | "contains" ( "text" STRING [Position] | "bytes" HEXSTRING [Position] | "xml" STRING )
	 *           | "depth" ( "=" | ">" | ">=" | "<" | "<=" ) NUMBER | "is" "archive"
	 */
	private MatchCondition fileTest() throws ParseException {
		switch (kind()) {
		case ProfileTokenManager.NAME:
			consume(ProfileTokenManager.NAME);
			return name(1);
		case ProfileTokenManager.EXTENSION: {
			consume(ProfileTokenManager.EXTENSION);
			String extension = string();
			// The suffix test goes through filesOnly, so it is tried on files only.
			return filesOnly(new NameSuffixMatch(null, extension, false, !ignoreCase(-1)));
		}
		case ProfileTokenManager.CONTAINS:
			consume(ProfileTokenManager.CONTAINS);
			switch (kind()) {
			case ProfileTokenManager.TEXT: {
				consume(ProfileTokenManager.TEXT);
				String s = string();
				// Choice point 94 is recorded if no position clause follows.
				long[] at = position(94);
				return new ContentMatcher(null, s, at[0], at[1]);
			}
			case ProfileTokenManager.BYTES: {
				consume(ProfileTokenManager.BYTES);
				// The hex digits come from the HEXSTRING token's label.
				byte[] bytes = hex(consume(ProfileTokenManager.HEXSTRING).label);
				long[] at = position(95);
				return new ContentMatcher(null, bytes, at[0], at[1]);
			}
			case ProfileTokenManager.XML:
				consume(ProfileTokenManager.XML);
				return filesOnly(new XmlContainsCondition(null, string()));
			default:
				choice(93);
				throw generateParseException();
			}
		case ProfileTokenManager.DEPTH: {
			consume(ProfileTokenManager.DEPTH);
			int op;
			switch (kind()) {
			case ProfileTokenManager.EQ:
				op = 1;
				break;
			case ProfileTokenManager.GT:
				op = 2;
				break;
			case ProfileTokenManager.GE:
				op = 3;
				break;
			case ProfileTokenManager.LT:
				op = 4;
				break;
			case ProfileTokenManager.LE:
				op = 5;
				break;
			default:
				choice(97);
				throw generateParseException();
			}
			// consume(kind()) takes whichever operator token was seen; the switch has already
			// limited it to the five operators. Codes: = is 1, > is 2, >= is 3, < is 4, <= is 5.
			consume(kind());
			return filesOnly(new NumericComparison(null, number(), op));
		}
		case ProfileTokenManager.IS:
			consume(ProfileTokenManager.IS);
			consume(ProfileTokenManager.ARCHIVE);
			return new ArchiveFileCondition(null);
		default:
			// A bare "file" does not fail: mask 88 is recorded and a plain FileCondition is
			// returned.
			choice(88);
			return new FileCondition(null);
		}
	}

	/**
	 * The condition, tested on files only (as {@code file name} is): a folder never reaches it.
	 */
	private static MatchCondition filesOnly(MatchCondition c) {
		List both = new Vector();
		both.add(new FileCondition(null));
		both.add(c);
		return new AllOfMatcher(null, both);
	}

	/**
	 * The condition, tested on directories only: a plain file never reaches it.
	 */
	private static MatchCondition directoriesOnly(MatchCondition c) {
		List both = new Vector();
		both.add(new DirectoryCondition(null));
		both.add(c);
		return new AllOfMatcher(null, both);
	}

	/**
	 * Name := ( "pattern" STRING | "suffix" STRING | ["literal"] STRING ) ["ignore" "case"]
	 *
	 * @param kind 1 for files, 2 for directories
	 */
	private MatchCondition name(int kind) throws ParseException {
		switch (kind()) {
		case ProfileTokenManager.PATTERN: {
			consume(ProfileTokenManager.PATTERN);
			// The kind argument goes straight to the regex and literal matchers, while suffix
			// matches are instead wrapped by filesOnly or directoriesOnly.
			FileNameRegexMatch m = new FileNameRegexMatch(null, kind, string());
			m.setIgnoreCase(ignoreCase(92));
			return m;
		}
		case ProfileTokenManager.SUFFIX: {
			consume(ProfileTokenManager.SUFFIX);
			String suffix = string();
			MatchCondition m = new NameSuffixMatch(null, suffix, true, !ignoreCase(92));
			return kind == 1 ? filesOnly(m) : directoriesOnly(m);
		}
		case ProfileTokenManager.LITERAL:
			consume(ProfileTokenManager.LITERAL);
			break;
		default:
			// With no keyword, the string is read as a literal name; the three keywords are
			// recorded for an error on that string.
			expect(ProfileTokenManager.PATTERN, ProfileTokenManager.SUFFIX, ProfileTokenManager.LITERAL);
		}
		FileNameMatch m = new FileNameMatch(null, kind, string());
		m.setIgnoreCase(ignoreCase(92));
		return m;
	}

	/**
	 * Group := ["unnamed"] ["pattern" STRING] ["ignore" "case"] ["name" STRING] "{" ( ["optional"] Term )+ "}"
	 */
	private MatchCondition group() throws ParseException {
		// The optional header clauses must come in the order unnamed, pattern, ignore case, name;
		// each missing one records its choice point.
		boolean unnamed = false;
		if (kind() == ProfileTokenManager.UNNAMED) {
			consume(ProfileTokenManager.UNNAMED);
			unnamed = true;
		} else {
			choice(98);
		}
		String pattern = null;
		if (kind() == ProfileTokenManager.PATTERN) {
			consume(ProfileTokenManager.PATTERN);
			pattern = string();
		} else {
			choice(99);
		}
		boolean ignoreCase = ignoreCase(100);
		String output = null;
		if (kind() == ProfileTokenManager.NAME) {
			consume(ProfileTokenManager.NAME);
			output = string();
		} else {
			choice(101);
		}
		consume(ProfileTokenManager.LBRACE);
		List members = new Vector();
		// At least one member is required; each member is a term, required unless prefixed by
		// optional.
		do {
			boolean optional = false;
			if (kind() == ProfileTokenManager.OPTIONAL) {
				consume(ProfileTokenManager.OPTIONAL);
				optional = true;
			} else {
				choice(103);
			}
			MatchCondition m = term();
			m.setRequired(!optional);
			members.add(m);
			choice(102);
		} while (isTermStart(kind()) || kind() == ProfileTokenManager.OPTIONAL);
		consume(ProfileTokenManager.RBRACE);
		// unnamed and ignoreCase are both passed inverted.
		return new FileGroupMatch(null, members, !unnamed, !ignoreCase, pattern, output);
	}

	/**
	 * Position := "at" NUMBER | "between" NUMBER "and" NUMBER
	 *
	 * @return the offset and the limit (-1: only at the offset)
	 */
	private long[] position(int choicePoint) throws ParseException {
		switch (kind()) {
		case ProfileTokenManager.AT:
			consume(ProfileTokenManager.AT);
			return new long[] { number(), -1 };
		case ProfileTokenManager.BETWEEN: {
			consume(ProfileTokenManager.BETWEEN);
			long from = number();
			consume(ProfileTokenManager.AND);
			return new long[] { from, number() };
		}
		default:
			choice(choicePoint);
			// No position clause gives offset 0 and limit Long.MAX_VALUE; "at 10" gives {10, -1}
			// and "between 10 and 20" gives {10, 20}.
			return new long[] { 0, Long.MAX_VALUE };
		}
	}

	/** ["ignore" "case"] */
	private boolean ignoreCase(int choicePoint) throws ParseException {
		if (kind() == ProfileTokenManager.IGNORE) {
			consume(ProfileTokenManager.IGNORE);
			consume(ProfileTokenManager.CASE);
			return true;
		}
		// A negative choice point means the caller has no mask, so IGNORE is recorded through
		// expect instead.
		if (choicePoint >= 0) {
			choice(choicePoint);
		} else {
			expect(ProfileTokenManager.IGNORE);
		}
		return false;
	}

	/** "yes" | "no" */
	private boolean yesNo(int choicePoint) throws ParseException {
		switch (kind()) {
		case ProfileTokenManager.YES:
			consume(ProfileTokenManager.YES);
			return true;
		case ProfileTokenManager.NO:
			consume(ProfileTokenManager.NO);
			return false;
		default:
			choice(choicePoint);
			throw generateParseException();
		}
	}

	/**
	 * Must list the same kinds that term accepts; a kind missing here would end a group's member
	 * list early.
	 */
	private static boolean isTermStart(int kind) {
		return kind == ProfileTokenManager.NOT || kind == ProfileTokenManager.CONSTRUCT || kind == ProfileTokenManager.DIRECTORY
				|| kind == ProfileTokenManager.FILE || kind == ProfileTokenManager.GROUP;
	}

	private String string() throws ParseException {
		// Strips the first and last characters (the quotes) of the image, then unescapes with '"'
		// as the quote; an image "abc", quotes included, gives abc.
		String image = consume(ProfileTokenManager.DOUBLE_QUOTED_STRING).label;
		return StringUtils2.unescape(image.substring(1, image.length() - 1), '"');
	}

	private int number() throws ParseException {
		// A digit string beyond int range makes Integer.parseInt throw NumberFormatException,
		// which compile does not catch.
		return Integer.parseInt(consume(ProfileTokenManager.WHOLE_NUMBER).label);
	}

	private static byte[] hex(String image) {
		// Skips the first two characters of the image and pads an odd digit count with a leading
		// zero; for an image such as 0xABC the digits become 0ABC, giving the bytes 0x0A and 0xBC.
		String digits = image.substring(2);
		if (digits.length() % 2 != 0) {
			digits = "0" + digits;
		}
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// The cast keeps the low 8 bits, so FF becomes -1.
			bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/* --- tokens --- */

	/** The kind of the next token. */
	private int kind() {
		// The lexer's TreeNode holds the token kind in startOffset.
		return next(token).startOffset;
	}

	/**
	 * Tokens are read lazily and cached in parent, so repeated peeks and lookahead reuse the same
	 * token objects.
	 */
	private TreeNode next(TreeNode t) {
		if (t.parent == null) {
			t.parent = tokenSource.getNextToken();
		}
		return t.parent;
	}

	/**
	 * On a match, this advances token and bumps gen, which invalidates every choice record of the
	 * previous position. On a mismatch, it records the demanded kind and throws without advancing.
	 */
	private TreeNode consume(int kind) throws ParseException {
		TreeNode t = next(token);
		if (t.startOffset == kind) {
			token = t;
			gen++;
			return t;
		}
		kindExpected = kind;
		throw generateParseException();
	}

	/** Records that the choice point of the given mask was passed at this token. */
	private void choice(int choicePoint) {
		la1[choicePoint] = gen;
	}

	/** Records kinds expected here by a choice that no mask covers. */
	private void expect(int... kinds) {
		// Entries from an earlier position are cleared on the first expect at a new gen, so
		// several expects at one token add up.
		if (expectedGen != gen) {
			expected.clear();
			expectedGen = gen;
		}
		for (int i = 0; i < kinds.length; i++) {
			expected.add(Integer.valueOf(kinds[i]));
		}
	}

	/**
	 * True if the next tokens are of the given kinds (a syntactic lookahead).
	 */
	private boolean lookahead(int... kinds) {
		try {
			// Walks forward from the last consumed token without moving it, reading further tokens
			// into the chain as needed; a mismatch returns false, and a full match leaves through
			// LookaheadSuccess, caught here, to return true.
			TreeNode t = token;
			for (int i = 0; i < kinds.length; i++) {
				t = next(t);
				if (t.startOffset != kinds[i]) {
					return false;
				}
			}
			throw lookaheadSuccess;
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private ParseException generateParseException() {
		// Merges the kinds accepted at the current gen from three sources: a failed consume's
		// kind, the masks of choice points passed here, and the expect list. Each kind becomes a
		// one-token sequence. Example: a failed consume of RBRACE after choice(0) and choice(1)
		// lists RBRACE plus both masks' kinds.
		boolean[] kinds = new boolean[tokenImages().length];
		if (kindExpected >= 0) {
			kinds[kindExpected] = true;
			kindExpected = -1;
		}
		for (int i = 0; i < CHOICE_POINTS; i++) {
			if (la1[i] == gen) {
				for (int j = 0; j < 32; j++) {
					if ((tokenBitSet0[i] & (1 << j)) != 0) kinds[j] = true;
					if ((tokenBitSet1[i] & (1 << j)) != 0) kinds[32 + j] = true;
					if ((tokenBitSet2[i] & (1 << j)) != 0) kinds[64 + j] = true;
					if ((tokenBitSet3[i] & (1 << j)) != 0) kinds[96 + j] = true;
				}
			}
		}
		if (expectedGen == gen) {
			for (int i = 0; i < expected.size(); i++) {
				kinds[((Integer) expected.get(i)).intValue()] = true;
			}
		}
		List sequences = new ArrayList();
		for (int i = 0; i < kinds.length; i++) {
			if (kinds[i]) {
				sequences.add(new int[] { i });
			}
		}
		// Makes sure token.parent, the token that was found, has been read, because compile's
		// handler reads it.
		next(token);
		return new ParseException(token, (int[][]) sequences.toArray(new int[sequences.size()][]), tokenImages());
	}

	private static String[] tokenImages() {
		return ProfileTokenManager.tokenImages;
	}

	/**
	 * An Error subclass, so it passes through catch blocks for Exception; its private constructor
	 * is reachable from the enclosing class.
	 */
	final static class LookaheadSuccess extends java.lang.Error {
		private LookaheadSuccess() {
		
		}
	}
}
