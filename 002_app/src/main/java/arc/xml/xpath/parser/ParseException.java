package arc.xml.xpath.parser;

import app.core.Token;

/**
 * This exception is thrown when parse errors are encountered.
 * The parser creates objects of this exception type through its
 * method generateParseException.
 */

public class ParseException extends Exception {

  /**
   * This constructor is used by the method "generateParseException"
   * in the parser.  Calling this constructor generates
   * a new object of this type with the fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" set.
   * @param currentTokenVal    The current token.
   * @param expectedTokenSequencesVal    The expected token sequences.
   * @param tokenImageVal    The token image array.
   */
  public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImage = tokenImageVal;
    }


  /**
   * Constructing the exception in the following ways makes the
   * exception behave in the normal way - i.e., as documented in the
   * class "Throwable".  The fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" do not contain
   * relevant information.
   */

  public ParseException() {
    super();
    specialConstructor = false;
  }

  public ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  /**
   * This is the last token that has been consumed successfully.  If
   * this object has been created due to a parse error, the token
   * followig this token will (therefore) be the first error token.
   */
  public Token currentToken;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  public int[][] expectedTokenSequences;

  /**
   * This is a reference to the "tokenImage" array of the parser
   * within which the parse error occurred.
   */
  public String[] tokenImage;

      /**
     * It uses "currentToken" and "expectedTokenSequences" to generate a parse
     * error message and returns it.
     */
  @Override
  public String getMessage() {
    if (!specialConstructor) {
      return super.getMessage();
    }
    StringBuffer expected = new StringBuffer();
    int maxSize = 0;
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected.append(tokenImage[expectedTokenSequences[i][j]]).append(" ");
      }
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected.append("...");
      }
      expected.append(lineSeparator).append("    ");
    }
    String retval = "Encountered \"";
    Token tok = currentToken.next;
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      retval += escapeString(tok.image);
      tok = tok.next;
    }
    retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
    retval += ("." + lineSeparator);
    if (expectedTokenSequences.length == 1) {
      retval += ("Was expecting:" + lineSeparator + "    ");
    } else {
      retval += ("Was expecting one of:" + lineSeparator + "    ");
    }
    retval += expected.toString();
    return retval;
  }

  /**
   * The end of line string for this machine.
   */
  protected String lineSeparator = System.getProperty("line.separator", "\n");
  
  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  protected String escapeString(String str) {
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++) {
      switch (str.charAt(i))
      {
        case 0 :
           break;
        case '\b':
           retval.append("\\b");
           break;
        case '\t':
           retval.append("\\t");
           break;
        case '\n':
           retval.append("\\n");
           break;
        case '\f':
           retval.append("\\f");
           break;
        case '\r':
           retval.append("\\r");
           break;
        case '\"':
           retval.append("\\\"");
           break;
        case '\'':
           retval.append("\\\'");
           break;
        case '\\':
           retval.append("\\\\");
           break;
        default:
           if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
              String s = "0000" + Integer.toString(ch, 16);
              retval.append("\\u" + s.substring(s.length() - 4, s.length()));
           } else {
              retval.append(ch);
           }
           break;
      }
    }
    return retval.toString();
  }

  /**
   * This variable determines which constructor was used to create
   * this object and thereby affects the semantics of the
   * "getMessage" method.
   */
  protected boolean specialConstructor;

}
