/*
 * Checked exception that holds the token where parsing stopped, the expected token sequences and
 * the printable token images. getMessage returns the plain message unless verbose is set. When it
 * is set, getMessage builds a report from those public fields and uses escapeString to make token
 * text printable.
 */
package arc.nxml.parser;

import xpath.Token;

public class ParseException extends Exception
{
  public ParseException()
  {
    super();
    // Verbose reporting is off by default. While it is off, the three public fields may stay null
    // because getMessage never reads them.
    verbose = false;
  }

  public Token currentToken;
  public int[][] expectedTokenSequences;
  public String[] tokenImage;
  protected boolean verbose;

  @Override
  public String getMessage()
  {
    if (!verbose)
      return super.getMessage();
    StringBuffer expected = new StringBuffer();
    int maxSize = 0;
    for (int i = 0; i < this.expectedTokenSequences.length; i++) {
      if (maxSize < this.expectedTokenSequences[i].length) {
        maxSize = this.expectedTokenSequences[i].length;
      }
      for (int j = 0; j < this.expectedTokenSequences[i].length; j++) {
        expected.append(tokenImage[this.expectedTokenSequences[i][j]]).append(" ");
      }
      // A sequence that ends in token kind 0 stops at end of input. Any other last token gets
      // "..." to show that more may follow.
      if (this.expectedTokenSequences[i][this.expectedTokenSequences[i].length - 1] != 0) {
        expected.append("...");
      }
      expected.append(lineSeparator).append("    ");
    }
    String retval = "Encountered \"";
    Token tok = currentToken.next;
    // Echoes at most as many tokens after currentToken as the longest expected sequence and stops
    // early at kind 0. For example, sequences {3} and {5,7} give maxSize 2.
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      retval += escapeString(tok.image);
      tok = tok.next;
    }
    retval += "\" at line " + this.currentToken.next.beginLine + ", column " + this.currentToken.next.beginColumn;
    retval += "." + lineSeparator;
    if (this.expectedTokenSequences.length == 1) {
      retval += "Was expecting:" + lineSeparator + "    ";
    } else {
      retval += "Was expecting one of:" + lineSeparator + "    ";
    }
    retval += expected.toString();
    return retval;
  }

  protected String lineSeparator = System.getProperty("line.separator", "\n");

  protected String escapeString(String str)
  {
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++) {
      switch (str.charAt(i))
      {
         // NUL characters are dropped from the output.
         case 0 :
            continue;
         case '\b':
            retval.append("\\b");
            continue;
         case '\t':
            retval.append("\\t");
            continue;
         case '\n':
            retval.append("\\n");
            continue;
         case '\f':
            retval.append("\\f");
            continue;
         case '\r':
            retval.append("\\r");
            continue;
         case '\"':
            retval.append("\\\"");
            continue;
         case '\'':
            retval.append("\\\'");
            continue;
         case '\\':
            retval.append("\\\\");
            continue;
         default:
            if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
               // Pads to four hex digits, so 'é' (0xe9) gives 0000e9, which is trimmed to its last
               // four digits, 00e9.
               String s = "0000" + Integer.toString(ch, 16);
               retval.append("\\u" + s.substring(s.length() - 4, s.length()));
            } else {
               retval.append(ch);
            }
            continue;
      }
    }
    return retval.toString();
  }

}
