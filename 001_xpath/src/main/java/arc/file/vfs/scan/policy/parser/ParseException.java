package arc.file.vfs.scan.policy.parser;

import xpath.ListNode;

/**
 * This exception is thrown when parse errors are encountered.
 */
public class ParseException extends Exception {

    /**
     * This variable determines whether the "getMessage" method
     * builds its message from the token fields.
     */
    protected boolean specialConstructor;

    public ParseException() {
        super();
        this.specialConstructor = false;
    }

    /**
     * This is the last token that has been consumed successfully.  The
     * token following this token is the first error token.
     */
    public ListNode currentToken;

    /**
     * Each entry in this array is an array of integers.  Each array
     * of integers represents a sequence of tokens (by their ordinal
     * values) that is expected at this point of the parse.
     */
    public int[][] expectedTokenSequences;

    /**
     * Images of the tokens, indexed by their ordinal values.
     */
    public String[] tokenImage;

    /**
     * This method has the standard behavior when the flag is not set.
     * Otherwise, it uses "currentToken" and "expectedTokenSequences"
     * to generate a parse error message and returns it.
     */
    public String getMessage() {
        if (!this.specialConstructor) {
            return super.getMessage();
        }
        StringBuffer expected = new StringBuffer();
        int maxSize = 0;
        for (int i = 0; i < this.expectedTokenSequences.length; i++) {
            if (maxSize < this.expectedTokenSequences[i].length) {
                maxSize = this.expectedTokenSequences[i].length;
            }
            for (int j = 0; j < this.expectedTokenSequences[i].length; j++) {
                expected.append(this.tokenImage[this.expectedTokenSequences[i][j]]).append(" ");
            }
            if (this.expectedTokenSequences[i][this.expectedTokenSequences[i].length - 1] != 0) {
                expected.append("...");
            }
            expected.append(this.lineSeparator).append("    ");
        }
        String encountered = "Encountered \"";
        ListNode token = this.currentToken.next;
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) {
                encountered += " ";
            }
            if (token.startOffset == 0) {
                encountered += this.tokenImage[0];
                break;
            }
            encountered += this.addEscapes(token.label);
            token = token.next;
        }
        encountered += ("\" at line " + this.currentToken.next.endOffset + ", column " + this.currentToken.next.depth);
        String retval = encountered + "." + this.lineSeparator;
        if (this.expectedTokenSequences.length == 1) {
            retval += ("Was expecting:" + this.lineSeparator + "    ");
        } else {
            retval += ("Was expecting one of:" + this.lineSeparator + "    ");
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
    protected String addEscapes(String str) {
        StringBuffer retval = new StringBuffer();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i))
                {
                case 0 :
                    continue;
                case '\b' :
                    retval.append("\\b");
                    continue;
                case '\t' :
                    retval.append("\\t");
                    continue;
                case '\n' :
                    retval.append("\\n");
                    continue;
                case '\f' :
                    retval.append("\\f");
                    continue;
                case '\r' :
                    retval.append("\\r");
                    continue;
                case '\"' :
                    retval.append("\\\"");
                    continue;
                case '\'' :
                    retval.append("\\\'");
                    continue;
                case '\\' :
                    retval.append("\\\\");
                    continue;
                default :
                    if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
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
