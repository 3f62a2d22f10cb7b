/*
 * Turns a path expression string into an XPath of steps by recursive descent, one method per
 * grammar construct, with token-level scan methods for choices that need two or three tokens of
 * lookahead. compile borrows a pooled instance and runs parseXPath, which goes through parsePath,
 * parseStep and the predicate methods. It turns any ParseException into an ExSyntaxError with the
 * column and expected tokens. Parse methods share the current token, a cached next kind and a
 * generation counter. Scans walk their own cursor over the same token chain without consuming, and
 * record where they started so an error report can replay them.
 */
package arc.xml.xpath.parser;

import app.core.AndPredicate;
import app.core.AttributeComparison;
import app.core.AttributeStep;
import app.core.CharStream;
import app.core.ElementComparison;
import app.core.ElementStep;
import app.core.IndexPredicate;
import app.core.JJCalls;
import app.core.NotPredicate;
import app.core.OrPredicate;
import app.core.Predicate;
import app.core.Step;
import app.core.Strings2;
import app.core.Token;
import app.core.XPathParserConstants;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * Compiles path expressions into {@link XPath} objects.
 */
public class XPathCompiler implements XPathParserConstants {
	/**
	 * Last token consumed; the chain through its next field holds tokens already fetched by
	 * peeking or scanning, so they are read again from the chain rather than lexed again.
	 */
	public TokenManager tokenManager;
	public Token token;
	/**
	 * Set by peekTokenKind to the token after token, without consuming it.
	 */
	public Token peekedToken;
	
	/**
	 * Character source kept for reset, so a pooled compiler lexes a new expression on the same
	 * stream object.
	 */
	CharStream charStream;
	
    private List reusableList = new Vector();
    /**
     * Scratch list for the operands of one or/and node. A call adds to it only after its recursive
     * operand call has returned, then copies it into the new node and clears it, so it is empty
     * whenever a new operand chain starts.
     */
    private List operandBuffer = new Vector();
	
	  /**
	   * Starts line and column counting at 1, sets every choice mark to -1 so none equals
	   * generation 0, and allocates one lookahead record per scan slot.
	   */
	  public XPathCompiler(Reader reader) {
	    charStream = new CharStream(reader, 1, 1);
	    tokenManager = new TokenManager(charStream);
	    token = new Token();
        nextTokenKind = -1;
        jj_gen = 0;
	    for (int i = 0; i < 13; i++) jj_la1[i] = -1;
	    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
	  }
	  
	  /**
	   * Brings a pooled compiler to the same state as a new one for another reader; without
	   * clearing nextTokenKind and the choice marks, a cached kind or stale failures from the
	   * previous expression would leak into this parse or its error report.
	   */
	  public void reset(Reader reader) {
		    charStream.reInit(reader, 1, 1);
		    tokenManager.reInit(charStream);
		    token = new Token();
	        nextTokenKind = -1;
	        jj_gen = 0;
		    for (int i = 0; i < 13; i++) jj_la1[i] = -1;
		    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
	  }
    
    /**
     * Idle compilers shared across threads, reached only through the two synchronized methods
     * below; an instance is popped before use and pushed back only when its compile call ends, so
     * one instance never serves two calls at once.
     */
    private static Stack compilerPool = new Stack();
     
    /**
     * Reuses an idle compiler after resetting it to the new reader, or builds one when the pool is
     * empty; nothing limits the pool, so it grows to the largest number of overlapping compile
     * calls.
     */
    private static synchronized XPathCompiler borrowCompiler(Reader reader) {
        if (compilerPool.isEmpty()) {
            return new XPathCompiler(reader);
        } else {
            XPathCompiler xpc = ((XPathCompiler)compilerPool.pop());
            xpc.reset(reader);
            return xpc;
        }
    }
    
    private static synchronized void releaseCompiler(XPathCompiler compiler) {
        compilerPool.push(compiler);
    }
    
    /** Compiles the supplied expression into an XPath object for later use. */
    public static XPath compile(String expr)
        throws ExSyntaxError
    {
        StringReader stringReader = new StringReader(expr);
        XPathCompiler compiler = borrowCompiler(new BufferedReader(stringReader));
        try {            
            // parseXPath requires end of input after the path, so trailing text is a syntax error
            // rather than being ignored.
            return compiler.parseXPath();
        } catch (ParseException e) {
            // Without a current token there is no offending token to point at, so the column is
            // given as -1 and only the message is passed on.
            if (e.currentToken == null) {
                // no token position and no expected
                // choices lists available
                throw new ExSyntaxError(expr
                        , -1
                        , e.getMessage());
            } else {
            	// currentToken is the last token accepted; its next is the token that failed,
            	// whose kind literal and raw text are reported.
            	String encountered = "Found "
                        + tokenLiteral(e.currentToken.next.kind);
                encountered += ": " + e.currentToken.next.image;
                throw new ExSyntaxError(
                    expr
                    , e.currentToken.next.beginColumn
                    , describeExpectedTokens(e)
                    , encountered);
            }
        } finally {
            // Runs on success and on every exception, so the borrowed compiler always goes back to
            // the pool.
            releaseCompiler(compiler);
        }
    }
    
    /**
     * Turns each expected sequence of kinds into one string of their images, each followed by a
     * space. A sequence of kinds 16 then 12 gives the image of 16, a space, the image of 12, a
     * space and then '...', because its last kind is not 0. Kind 0 is the end of input that
     * parseXPath requires, so a sequence ending there is shown without the trailing dots.
     */
    private static Vector describeExpectedTokens(ParseException e) {
        Vector result
            = new Vector(e.expectedTokenSequences.length);
        for (int c = 0; c < e.expectedTokenSequences.length; c++) {
            String description
                = "";
            for (int i = 0; i < e.expectedTokenSequences[c].length; i++) {
                description += e.tokenImage[e.expectedTokenSequences[c][i]] + " ";
            }
            if (e.expectedTokenSequences[c][e.expectedTokenSequences[c].length - 1]
                != 0)
            {
                description += "...";
            }
            result.add(description);
        }       
        return result;
    }
    /**
     * Drops the first and last characters of the kind's image, so an image of n characters yields
     * its middle n-2.
     */
    private static String tokenLiteral(int kind) {
        String theToken
            = tokenImage[kind];
        return theToken.substring(1, theToken.length() - 1);
    }
    
  /**
   * Top rule: one path followed by kind 0. consumeToken(0) throws when anything is left over, with
   * the path's last token as the exception's current token.
   */
  final public XPath parseXPath() throws ParseException {XPath xpathValue; XPath s;
    s = parsePath();
                                       xpathValue = s;
    consumeToken(0);
    return xpathValue;
  }

  final public XPath parsePath() throws ParseException {XPath pathValue; Step step; Step step1; String prevNodeName = null;
    pathValue = new XPath();
    step = parseStep();
                                        pathValue.addStep(step);
                                        if (step instanceof AttributeStep)
                                        {
                                            prevNodeName = step.getName();
                                        }
    steps:
    while (true) {
      switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
      case 15:
        ;
        break;
      default:
        // Marks choice 0 as failed at this generation so that an error report can list the
        // separator among expected kinds; the loop then ends normally.
        jj_la1[0] = jj_gen;
        break steps;
      }
      consumeToken(15);
                                         step1 = parseStep();
                                         // The check runs after step1 is parsed, so a malformed
                                         // step after an attribute reports its own syntax error
                                         // first.
                                         if(prevNodeName != null) {
                                            throw new ParseException(
                                                "Attribute node can only be the last node in the path." +
                                                " Found path components after /@" +
                                                prevNodeName + "/...");
                                         }
                                         pathValue.addStep(step1);
                                         if (step1 instanceof AttributeStep)
                                         {
                                             prevNodeName = step1.getName();
                                         }
    }
    return pathValue;
  }

  /**
   * A name token, then a predicate only when the next kind is 16. A name beginning with @ becomes
   * an AttributeStep with the @ removed and must have no predicate; any other name becomes an
   * ElementStep holding the predicate or null.
   */
  final public Step parseStep() throws ParseException {Step stepValue; Token nodeName; Predicate predicate = null;
    nodeName = parseNameToken();
    switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
    case 16:
      predicate = parsePredicate();
      break;
    default:
      // No predicate follows; the mark lets kind 16 appear among the expected tokens if the parse
      // later fails at this same generation.
      jj_la1[1] = jj_gen;
      ;
    }
                                                       if (nodeName.image.startsWith("@"))
                                                       {
                                                            if (predicate != null)
                                                            {
                                                                throw new ParseException(
                                                                    "Selection expression not valid for attribute " + nodeName.image);
                                                            }
                                                            stepValue = new AttributeStep(
                                                                nodeName.image.substring(1));
                                                       } else {
                                                            stepValue = new ElementStep(
                                                                nodeName.image
                                                                , predicate);
                                                       }
    return stepValue;
  }

  /**
   * Both bracketed forms open with kind 16, so a two-token scan chooses. Kind 16 followed by a
   * number gives an IndexPredicate; anything else after kind 16 is parsed as an or-expression. The
   * closing kind 17 is required either way.
   */
  final public Predicate parsePredicate() throws ParseException {Predicate p = null; Number numVal;
    if (scanIndexPredicate(2)) {
      consumeToken(16);
      numVal = parseNumberLiteral();
      consumeToken(17);
                                                  // intValue truncates a decimal, so an index written
                                                  // 2.5 becomes 2.
                                                  p = new IndexPredicate(numVal.intValue());
    } else {
      switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
      case 16:
        consumeToken(16);
        p = parseOrExpression();
        consumeToken(17);
        break;
      default:
        jj_la1[2] = jj_gen;
        // Asks consumeToken for kind -1 so that, when the next token differs, it throws the
        // detailed exception built from this generation's choice marks; the plain throw after it
        // covers any other case.
        consumeToken(-1);
        throw new ParseException();
      }
    }
    return p;
  }

  /**
   * Parses an and-expression, then, while a two-token scan finds kind 27 followed by an operand,
   * consumes kind 27 and parses the rest of the chain recursively. For a or b or c, the innermost
   * call returns c, the middle call builds Or[b, c] and the outer call builds Or[a, Or[b, c]], so
   * chains nest to the right. With no kind 27 after the first operand, p1 stays null.
   */
  final public Predicate parseOrExpression() throws ParseException {Predicate p = null; Predicate p1 = null; Predicate resultPred = null;
    p = parseAndExpression();
    orOperands:
    while (true) {
      if (scanOrOperand(2)) {
        ;
      } else {
        break orOperands;
      }
      consumeToken(27);
      p1 = parseOrExpression();
                                       operandBuffer.add(p1);
    }
                                        if (p1 == null)
                                        {
                                            // a single operand needs no or-predicate
                                            resultPred = p;
                                        } else {
                                            // The left operand goes in front of the buffered right
                                            // operand; the buffer is copied before clearing so the
                                            // node keeps its operands.
                                            operandBuffer.add(0, p);
                                            resultPred
                                                = new OrPredicate(
                                                    new Vector(operandBuffer));
                                            operandBuffer.clear();
                                        }
                                        return resultPred;
  }

  /**
   * Same shape as parseOrExpression with kind 28 and parsePrimary operands. Because each or
   * operand is parsed here, and binds tighter than or: a or b and c gives Or[a, And[b, c]].
   */
  final public Predicate parseAndExpression() throws ParseException {Predicate p = null; Predicate p1 = null; Predicate resultPred = null;
    p = parsePrimary();
    andOperands:
    while (true) {
      if (scanAndOperand(2)) {
        ;
      } else {
        break andOperands;
      }
      consumeToken(28);
      p1 = parseAndExpression();
                                     operandBuffer.add(p1);
    }
                                                  if (p1 == null)
                                                  {
                                                      // a single operand needs no and-predicate
                                                      resultPred = p;
                                                  } else {
                                                      operandBuffer.add(0, p);
                                                      resultPred
                                                          = new AndPredicate(
                                                              new Vector(operandBuffer));
                                                      operandBuffer.clear();
                                                  }
                                                  return resultPred;
  }

  /**
   * Operand of and. Kind 29 followed by kind 30, an or-expression and kind 31 gives its negation.
   * A name of kind 32, 33 or 34 starts a relative step. Any other kind fails with choice 3 marked.
   */
  final public Predicate parsePrimary() throws ParseException {Predicate result;
    switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
    case 29:
      consumeToken(29);
      consumeToken(30);
      result = parseOrExpression();
      consumeToken(31);
                                               result = new NotPredicate(result);
      break;
    case 32:
    case 33:
    case 34:
      result = parseRelativeStep();
      break;
    default:
      jj_la1[3] = jj_gen;
      consumeToken(-1);
      throw new ParseException();
    }
    return result;
  }

  /**
   * Chooses among three forms with three-token scans, in this order: name, depth token and signed
   * number; name, depth token and string literal; a bare name. A name starting with @ gives an
   * AttributeComparison on the name without @, any other name an ElementComparison. The depth
   * token yields 1 for kind 20 and 2 for kind 21; a bare name gets 3 and a null value.
   */
  final public Predicate parseRelativeStep() throws ParseException {int depthFlag; Number n; Token t; String _s;
    if (scanNumberComparison(3)) {
      t = parseNameToken();
      depthFlag = parseDepthFlag();
      n = parseSignedNumber();
                                    if (t.image.startsWith("@")) {
                                        return new AttributeComparison(
                                            t.image.substring(1)
                                            , depthFlag
                                            , n);
                                    } else {
                                        return new ElementComparison(
                                                    t.image
                                                    , depthFlag
                                                    , n);
                                    }
    } else if (scanStringComparison(3)) {
      t = parseNameToken();
      depthFlag = parseDepthFlagOptional();
      _s = parseStringLiteral();
                                              if (t.image.startsWith("@")) {
                                                  return new AttributeComparison(
                                                      t.image.substring(1)
                                                      , depthFlag
                                                      , _s);
                                              } else {
                                                  return new ElementComparison(
                                                      t.image
                                                      , depthFlag
                                                      , _s);
                                              }
    } else {
      switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
      case 32:
      case 33:
      case 34:
        t = parseNameToken();
                                            if (t.image.startsWith("@"))
                                            {
                                                return new AttributeComparison(
                                                    t.image.substring(1)
                                                    , 3
                                                    , null);
                                            } else {
                                                return new ElementComparison(
                                                    t.image
                                                    , 3
                                                    , null);
                                            }
      default:
        jj_la1[4] = jj_gen;
        consumeToken(-1);
        throw new ParseException();
      }
    }
  }

  /**
   * An optional boolean token, then an integer (kind 12) or decimal (kind 13) literal. Kind 19
   * negates the value and kind 18 leaves it, so kind 19 followed by 5 gives Long -5, and kind 18
   * followed by 2.5 gives Double 2.5. A decimal keeps its Double type.
   */
  final public Number parseSignedNumber() throws ParseException {boolean flag = false; long longVal; double doubleVal;
    switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
    case 18:
    case 19:
      flag = parseBooleanFlag();
      break;
    default:
      jj_la1[5] = jj_gen;
      ;
    }
    switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
    case 12:
      // An integer image beyond the long range makes Long.parseLong throw NumberFormatException,
      // which is not a ParseException.
      longVal = Long.parseLong(consumeToken(12).image);
                               if (flag) {
                                   return new Long(-longVal);
                               } else {
                                   return new Long(longVal);
                               }
    case 13:
      doubleVal = Double.parseDouble(consumeToken(13).image);
                              if(flag) {
                                  return new Double(-doubleVal);
                              } else {
                                  return new Double(doubleVal);
                              }
    default:
      jj_la1[6] = jj_gen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

  /**
   * Unsigned form used by index predicates: kind 12 gives a Long, kind 13 a Double.
   */
  final public Number parseNumberLiteral() throws ParseException {long longVal; double doubleVal;
    switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
    case 12:
      longVal = Long.parseLong(consumeToken(12).image);
                               return new Long(longVal);
    case 13:
      doubleVal = Double.parseDouble(consumeToken(13).image);
                              return new Double(doubleVal);
    default:
      jj_la1[9] = jj_gen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

  /**
   * Returns parseDepthToken's result unchanged; the number-comparison form reads its depth through
   * here.
   */
  final public int parseDepthFlag() throws ParseException {int result;
    result = parseDepthToken();
                                           return result;
  }

  /**
   * Also delegates to parseDepthToken, so the string-comparison form equally needs a kind 20 or 21
   * token; the initial 0 is replaced or the call throws.
   */
  final public int parseDepthFlagOptional() throws ParseException {int result = 0;
    result = parseDepthToken();
                   return result;
  }

  /**
   * Maps kind 20 to 1 and kind 21 to 2; choice 10 is marked when neither follows, so both kinds
   * are listed as expected.
   */
  final public int parseDepthToken() throws ParseException {
    switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
    case 20:
      consumeToken(20);
                                                                            return 1;
    case 21:
      consumeToken(21);
                                                   return 2;
    default:
      jj_la1[10] = jj_gen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

  /**
   * Consumes a kind 11 token, removes its first and last characters and unescapes the rest with
   * the single quote as the quote character; an image of four characters passes only its middle
   * two.
   */
  final public String parseStringLiteral() throws ParseException {Token stringTok = consumeToken(11);
      try {
           return Strings2.unescape(
                    stringTok.image.substring(1, stringTok.image.length()-1), '\'');
      } catch (final Throwable th) {
          // Any failure inside unescape, even an Error, becomes a ParseException carrying only its
          // message, so compile handles it like any other syntax error.
          throw new ParseException(th.getMessage());
      }
  }

  /**
   * Accepts any of kinds 32, 33 and 34 as a name and returns the token itself, so callers can test
   * its image for a leading @.
   */
  final public Token parseNameToken() throws ParseException {Token token = null;
    switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
    case 32:
      token = consumeToken(32);
                                                         return token;
    case 33:
      token = consumeToken(33);
                                                         return token;
    case 34:
      token = consumeToken(34);
                                                         return token;
    default:
      jj_la1[11] = jj_gen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

  /**
   * Kind 18 reads as false and kind 19 as true; parseSignedNumber uses true to negate.
   */
  final public boolean parseBooleanFlag() throws ParseException {
    switch ((nextTokenKind == -1)? peekTokenKind():nextTokenKind) {
    case 18:
      consumeToken(18);
                               return false;
    case 19:
      consumeToken(19);
                               return true;
    default:
      jj_la1[12] = jj_gen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

  /**
   * Tests whether the next two tokens fit the index-predicate shape without consuming them. Match
   * helpers return true on a mismatch, hence the negation. Reaching the limit on a match throws
   * LookaheadSuccess, caught here as success. The finally block records the start token and reach
   * under slot 0 for error replay.
   */
  private final boolean scanIndexPredicate(int xla) {
    lookaheadLimit = xla; scanEnd = scanToken = token;
    try { return !matchPredicateOpen(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { recordLookahead(0, xla); }
  }

  /**
   * Same scan for kind 27 followed by a path expression, recorded under slot 1.
   */
  private final boolean scanOrOperand(int xla) {
    lookaheadLimit = xla; scanEnd = scanToken = token;
    try { return !matchAlternativeOr(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { recordLookahead(1, xla); }
  }

  /**
   * Same scan for kind 28 followed by a path expression, recorded under slot 2.
   */
  private final boolean scanAndOperand(int xla) {
    lookaheadLimit = xla; scanEnd = scanToken = token;
    try { return !matchUnionExpr(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { recordLookahead(2, xla); }
  }

  /**
   * Three-token scan for the relational-operand shape, recorded under slot 3; it selects the
   * number-comparison form.
   */
  private final boolean scanNumberComparison(int xla) {
    lookaheadLimit = xla; scanEnd = scanToken = token;
    try { return !matchRelationalOperand(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { recordLookahead(3, xla); }
  }

  /**
   * Three-token scan for the comparison shape, recorded under slot 4; it selects the
   * string-comparison form.
   */
  private final boolean scanStringComparison(int xla) {
    lookaheadLimit = xla; scanEnd = scanToken = token;
    try { return !matchComparison(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { recordLookahead(4, xla); }
  }

  /**
   * Like every match helper, true means the scan failed; this one needs kind 19.
   */
  private final boolean matchTrueKeyword() {
    if (matchKind(19)) return true;
    return false;
  }

  private final boolean matchFalseKeyword() {
    if (matchKind(18)) return true;
    return false;
  }

  /**
   * Tries kind 18 and, if that misses, rewinds the cursor and tries kind 19; fails only when both
   * miss.
   */
  private final boolean matchBooleanValue() {
    Token xsp;
    xsp = scanToken;
    if (matchFalseKeyword()) {
    scanToken = xsp;
    if (matchTrueKeyword()) return true;
    }
    return false;
  }

  /**
   * A sequence: fails unless kind 28 comes first and a path expression follows.
   */
  private final boolean matchUnionExpr() {
    if (matchKind(28)) return true;
    if (matchPathExpr()) return true;
    return false;
  }

  private final boolean matchDivOp() {
    if (matchKind(29)) return true;
    return false;
  }

  private final boolean matchFilterPrefix() {
    if (matchComparisonExpr()) return true;
    return false;
  }

  /**
   * Alternative: the filter prefix, or, after rewinding to the same start, kind 29.
   */
  private final boolean matchFilterExpr() {
    Token xsp;
    xsp = scanToken;
    if (matchFilterPrefix()) {
    scanToken = xsp;
    if (matchDivOp()) return true;
    }
    return false;
  }

  private final boolean matchPathExpr() {
    if (matchAdditive()) return true;
    return false;
  }

  private final boolean matchStarToken() {
    if (matchKind(34)) return true;
    return false;
  }

  private final boolean matchDotDot() {
    if (matchKind(21)) return true;
    return false;
  }

  private final boolean matchMultiplicative() {
    if (matchMultiplicativeOp()) return true;
    return false;
  }

  private final boolean matchDot() {
    if (matchKind(20)) return true;
    return false;
  }

  /**
   * Kind 20 or, after rewinding, kind 21.
   */
  private final boolean matchDotOrDotDot() {
    Token xsp;
    xsp = scanToken;
    if (matchDot()) {
    scanToken = xsp;
    if (matchDotDot()) return true;
    }
    return false;
  }

  private final boolean matchSlashOp() {
    if (matchKind(33)) return true;
    return false;
  }

  /**
   * Three-way alternative over kinds 32, 33 and 34, rewinding the cursor before each retry, so any
   * name token matches.
   */
  private final boolean matchMultiplicativeOp() {
    Token xsp;
    xsp = scanToken;
    if (matchStarOperand()) {
    scanToken = xsp;
    if (matchSlashOp()) {
    scanToken = xsp;
    if (matchStarToken()) return true;
    }
    }
    return false;
  }

  private final boolean matchStarOperand() {
    if (matchKind(32)) return true;
    return false;
  }

  /**
   * Sequence: kind 16 then an integer or decimal literal.
   */
  private final boolean matchPredicateOpen() {
    if (matchKind(16)) return true;
    if (matchNumericLiteral()) return true;
    return false;
  }

  /**
   * Sequence of a name token, a kind 20 or 21 token, and a kind 11 string.
   */
  private final boolean matchComparison() {
    if (matchMultiplicativeOp()) return true;
    if (matchNegationPrefix()) return true;
    if (matchStringLiteralToken()) return true;
    return false;
  }

  private final boolean matchDoubleLiteral() {
    if (matchKind(13)) return true;
    return false;
  }

  private final boolean matchNegationPrefix() {
    if (matchDotOrDotDot()) return true;
    return false;
  }

  private final boolean matchDoubleLiteralAlt() {
    if (matchKind(13)) return true;
    return false;
  }

  private final boolean matchAdditive() {
    if (matchFilterExpr()) return true;
    return false;
  }

  /**
   * Kind 12 or, after rewinding, kind 13.
   */
  private final boolean matchNumericLiteral() {
    Token xsp;
    xsp = scanToken;
    if (matchIntegerLiteral()) {
    scanToken = xsp;
    if (matchDoubleLiteral()) return true;
    }
    return false;
  }

  private final boolean matchIntegerLiteral() {
    if (matchKind(12)) return true;
    return false;
  }

  /**
   * Three alternatives tried from the same start: a relational operand, a comparison, or a bare
   * name.
   */
  private final boolean matchComparisonExpr() {
    Token xsp;
    xsp = scanToken;
    if (matchRelationalOperand()) {
    scanToken = xsp;
    if (matchComparison()) {
    scanToken = xsp;
    if (matchMultiplicative()) return true;
    }
    }
    return false;
  }

  /**
   * Sequence: name token, kind 20 or 21, then an optional boolean token and a number.
   */
  private final boolean matchRelationalOperand() {
    if (matchMultiplicativeOp()) return true;
    if (matchNegation()) return true;
    if (matchNameOrLiteral()) return true;
    return false;
  }

  /**
   * Kind 27 followed by a path expression.
   */
  private final boolean matchAlternativeOr() {
    if (matchKind(27)) return true;
    if (matchPathExpr()) return true;
    return false;
  }

  private final boolean matchIntegerLiteralAlt() {
    if (matchKind(12)) return true;
    return false;
  }

  private final boolean matchBooleanFlagOptional() {
    if (matchBooleanValue()) return true;
    return false;
  }

  private final boolean matchStringLiteralToken() {
    if (matchKind(11)) return true;
    return false;
  }

  /**
   * The boolean token is optional: if it misses, the cursor is rewound and scanning continues at
   * the number, which must be kind 12 or 13.
   */
  private final boolean matchNameOrLiteral() {
    Token xsp;
    xsp = scanToken;
    if (matchBooleanFlagOptional()) {
     scanToken = xsp;
    }
    xsp = scanToken;
    if (matchIntegerLiteralAlt()) {
    scanToken = xsp;
    if (matchDoubleLiteralAlt()) return true;
    }
    return false;
  }

  private final boolean matchNegation() {
    if (matchDotOrDotDot()) return true;
    return false;
  }

  public boolean traceEnabled = false;
  /**
   * Generation counter, raised by each successful consume; choice marks and lookahead records
   * compare against it to tell whether they belong to the current position.
   */
  private int jj_gen;
  // generation at which each choice point last failed
  final private int[] jj_la1 = new int[13];
  // token kinds expected at each choice point: kinds 0-31 and 32-63 as bits
  static private int[] expectedKindsLow;
  static private int[] expectedKindsHigh;
  static private void initExpectedKindsLow() {
      expectedKindsLow = new int[] { 0x8000, 0x10000, 0x10000, 0x20000000, 0x0, 0xc0000, 0x3000, 0xc0000, 0xc0000, 0x3000, 0x300000, 0x0, 0xc0000, };
   }
  static private void initExpectedKindsHigh() {
      expectedKindsHigh = new int[] { 0x0, 0x0, 0x0, 0x7, 0x7, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x7, 0x0, };
   }
  /**
   * One chain of lookahead records per scan slot, indexed by the slot numbers the scan methods
   * pass to recordLookahead.
   */
  final private JJCalls[] jj_2_rtns = new JJCalls[5];
  /**
   * True only inside jj_rescan_token, when matchKind logs how far each replayed scan got.
   */
  private boolean jj_rescan = false;
  /**
   * Counts successful consumes since the lookahead records were last pruned.
   */
  private int jj_gc = 0;

  static {
      initExpectedKindsLow();
      initExpectedKindsHigh();
  }

  /**
   * Advances to the next token, reusing one already fetched by a peek or a scan. On a match it
   * raises the generation and, on every 101st match, clears the start token of each record older
   * than the current generation. On a mismatch it throws an exception listing the wanted kind with
   * this generation's other expected kinds.
   */
  private final Token consumeToken(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = tokenManager.getNextToken();
    // The cached peek described the token after the old one, so it no longer applies.
    nextTokenKind = -1;
    if (token.kind == kind) {
      jj_gen++;
      if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < jj_2_rtns.length; i++) {
          JJCalls c = jj_2_rtns[i];
          while (c != null) {
            if (c.gen < jj_gen) c.first = null;
            c = c.next;
          }
        }
      }
      return token;
    }
    // Restoring the old token makes the exception's current token the last accepted one, whose
    // next is the offending token that compile reports.
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Thrown rather than returned to unwind a nested scan at once when the lookahead limit is
   * reached on a match; as an Error it needs no throws clauses, and one preallocated instance is
   * reused.
   */
  static private final class LookaheadSuccess extends java.lang.Error { }
  final private LookaheadSuccess jj_ls = new LookaheadSuccess();
  /**
   * Moves the scan cursor one token and returns true when that token is not of the given kind.
   * Stepping past scanEnd, the furthest token scanned, costs one unit of lookaheadLimit and may
   * fetch a new token; moving within scanned tokens costs nothing. With a limit of 2, a match on
   * the second new token brings the limit to 0 and throws the success signal.
   */
  private final boolean matchKind(int kind) {
    if (scanToken == scanEnd) {
        lookaheadLimit--;
        if (scanToken.next == null) {
            Token token = scanToken;
            Token next = tokenManager.getNextToken();
            token.next = next;
            scanToken = next;
            scanEnd = next;
        } else {
            scanToken = scanToken.next;
            scanEnd   = scanToken;
        }
    } else {
      scanToken = scanToken.next;
    }
    // During replay, counts the tokens from the current position to the cursor and logs the kind
    // as expected at that offset.
    if (jj_rescan) {
      int i = 0;
      Token tok;
      for (tok = token; (null != tok) && (tok != scanToken); tok = tok.next) i++;
      if (null != tok) jj_add_error_token(kind, i);
    }
    if (scanToken.kind != kind) return true;
    if (lookaheadLimit == 0 && scanToken == scanEnd) throw jj_ls;
    return false;
  }

  /**
   * Returns the kind of the token after token, fetching it and linking it into the chain when not
   * yet read, and caches the kind until the next consume.
   */
  private final int peekTokenKind() {
    peekedToken = token.next;
    if (peekedToken == null)
        return (nextTokenKind = (token.next = tokenManager.getNextToken()).kind);
    else
        return (nextTokenKind = peekedToken.kind);
  }

  /**
   * -1 means no cached kind; each switch in the parse methods peeks only then.
   */
  private int nextTokenKind;

  /**
   * Lookahead cursor; scanEnd below is the furthest token the current scan has reached.
   */
  private Token scanToken;
  private Token scanEnd;
  /**
   * Number of tokens the current scan may still newly read.
   */
  private int lookaheadLimit;
  private int[] jj_expentry;
  private int jj_kind = -1;

  /**
   * Expected-kind sequences gathered for one error report.
   */
  private Vector jj_expentries = new Vector();

  /**
   * Kinds logged at successive offsets during replay, up to 100; jj_endpos is how many are filled.
   */
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   * Extends the pending sequence when pos is the next offset. Otherwise it closes the filled
   * prefix into a sequence, adds it unless an equal one is already listed, and restarts the buffer
   * at pos with this kind. Offsets of 100 or more are ignored, and a call with pos 0 flushes the
   * pending sequence.
   */
  private void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) {
        jj_expentry[i] = jj_lasttokens[i];
      }
      boolean exists = false;
      entriesLoop: for (Enumeration e = jj_expentries.elements(); e.hasMoreElements();) {
        int[] oldentry = (int[])(e.nextElement());
        if (oldentry.length == jj_expentry.length) {
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              continue entriesLoop;
            }
          }
          exists = true;
          break entriesLoop;
        }
      }
      if (!exists) jj_expentries.addElement(jj_expentry);
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  /**
   * Collects every kind that could have come next: the kind consumeToken asked for and the kinds
   * of each choice marked at the current generation, checked over kinds 0 to 35, each as a
   * one-kind sequence. It then replays recent scans to add longer sequences and builds a
   * ParseException on the current token.
   */
  public ParseException generateParseException() {
    jj_expentries.removeAllElements();
    boolean[] la1tokens = new boolean[36];
    for (int i = 0; i < 36; i++) {
      la1tokens[i] = false;
    }
    // Cleared after use so that a later report does not list it again.
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 13; i++) {
      // Only marks equal to the current generation count; older marks belong to positions already
      // passed.
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((expectedKindsLow[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((expectedKindsHigh[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 36; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    jj_endpos = 0;
    jj_rescan_token();
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  /**
   * Replays each recorded scan whose generation lies ahead of the current one, meaning it looked
   * past the failing position, with logging on; a success signal ends that slot's replay early.
   */
  private final void jj_rescan_token() {
    jj_rescan = true;
    for (int i = 0; i < 5; i++) {
      try {
        JJCalls p = jj_2_rtns[i];
        do {
          if (p.gen > jj_gen) {
            lookaheadLimit = p.arg; scanEnd = scanToken = p.first;
            switch (i) {
              case 0: matchPredicateOpen(); break;
              case 1: matchAlternativeOr(); break;
              case 2: matchUnionExpr(); break;
              case 3: matchRelationalOperand(); break;
              case 4: matchComparison(); break;
            }
          }
          p = p.next;
        } while (p != null);
      } catch(LookaheadSuccess ls) { }
    }
    jj_rescan = false;
  }

  /**
   * Stores where a scan started and how far it reached. A record whose generation is still ahead
   * is kept, so the method moves down the chain, appending a new record if every one is ahead.
   * With generation 5 and a limit of 2, a scan that read both tokens leaves lookaheadLimit at 0
   * and the record at 7; one that stopped after one leaves 6.
   */
  private final void recordLookahead(final int index, final int xla) {
    JJCalls p = jj_2_rtns[index];
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    p.gen = jj_gen + xla - lookaheadLimit;
    p.first = token;
    p.arg = xla;
  }

}
