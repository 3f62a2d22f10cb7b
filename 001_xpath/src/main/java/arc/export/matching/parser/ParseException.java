/*
 * Reports a parse failure. When it is built from a token and the expected sequences, it assembles
 * a readable message on every getMessage() call. That message quotes the tokens found after
 * currentToken, up to the length of the longest expected sequence, and gives their line and
 * column. It then lists each expected sequence by token image. escape() renders the found token
 * text as a Java-style literal, so control and non-ASCII characters stay visible.
 */
package arc.export.matching.parser;

import xpath.Token;

public class ParseException extends Exception
{
  /**
   * Only the three-argument constructor sets this; with the other constructors getMessage()
   * returns the plain message.
   */
  protected boolean detailed = false;
  public Token currentToken;
  public int[][] expectedTokenSequences;
  public String[] tokenImages;
  /**
   * Creates an exception for the token after currentTokenVal, where one of the
   * token sequences was expected. The message is built by getMessage().
   */
  public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal)
  {
    super("");
    detailed = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSequencesVal;
    tokenImages = tokenImageVal;
  }
  public ParseException()
  {
    super();
  }
  public ParseException(String message)
  {
    super(message);
  }
  public String getMessage()
  {
    if (!detailed)
    {
      return super.getMessage();
    }
    StringBuffer expected = new StringBuffer();
    int maxSize = 0;
    // One pass builds one output line per expected sequence and records the longest sequence
    // length, which caps how many found tokens are echoed.
    for (int i = 0; i < expectedTokenSequences.length; i++)
    {
      if (maxSize < expectedTokenSequences[i].length)
      {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++)
      {
        expected.append(tokenImages[expectedTokenSequences[i][j]]).append(" ");
      }
      // Sequences whose last token kind is not 0 end in "..." in the listing.
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0)
      {
        expected.append("...");
      }
      expected.append(lineSeparator).append("    ");
    }
    String retval = "Encountered \"";
    // Echo starts at the token after currentToken, whose position the message reports; e.g. with a
    // longest sequence of 2, at most two found tokens are quoted.
    Token tok = currentToken.next;
    for (int i = 0; i < maxSize; i++)
    {
      if (i != 0) retval += " ";
      if (tok.kind == 0)
      {
        retval += tokenImages[0];
        break;
      }
      retval += escape(tok.image);
      tok = tok.next;
    }
    retval += ("\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn);
    retval += ("." + lineSeparator);
    // One expected sequence gives "Was expecting:", and two or more give "Was expecting one of:".
    if (expectedTokenSequences.length == 1)
    {
      retval += ("Was expecting:" + lineSeparator + "    ");
    }
    else
    {
      retval += ("Was expecting one of:" + lineSeparator + "    ");
    }
    retval += expected.toString();
    return retval;
  }
  /**
   * Read once per instance from the system property, with "\n" as the fallback.
   */
  protected String lineSeparator = System.getProperty("line.separator", "\n");
  protected static String escape(String str)
  {
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++)
    {
      switch (str.charAt(i))
      {
        case 0 :
          continue;
        case 8 :
          retval.append("\\b");
          continue;
        case 9 :
          retval.append("\\t");
          continue;
        case 10 :
          retval.append("\\n");
          continue;
        case 12 :
          retval.append("\\f");
          continue;
        case 13 :
          retval.append("\\r");
          continue;
        case 34 :
          retval.append("\\\"");
          continue;
        case 39 :
          retval.append("\\\'");
          continue;
        case 92 :
          retval.append("\\\\");
          continue;
        default :
          if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e)
          {
            String s = "0000" + Integer.toString(ch, 16);
            retval.append("\\u" + s.substring(s.length() - 4, s.length()));
          } else
          {
            retval.append(ch);
          }
          continue;
      }
    }
    return retval.toString();
  }
}
