package arc.file.matching.parser;

import xpath.TreeNode;

/**
 * Exception class thrown when a syntax error is encountered
 *
 */
public class ParseException extends Exception {

    /**
     * Whether the detail message is built from the token fields
     */
    protected boolean specialConstructor;

    /**
     * Current token
     */
    public TreeNode currentToken;

    /**
     * Expected token sequences
     */
    public int[][] expectedTokenSequences;

    /**
     * Image of the tokens
     */
    public String[] tokenImage;

    /**
     * Construct a new <code>ParseException</code> instance with
     * <code>null</code> as its detail message
     */
    public ParseException() {
        super();
        this.specialConstructor = false;
    }

    /**
     * Construct a <code>ParseException</code> whose message is built from
     * the token before the error, the expected token sequences and the
     * token images
     */
    public ParseException(TreeNode currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super("");
        this.specialConstructor = true;
        this.currentToken = currentToken;
        this.expectedTokenSequences = expectedTokenSequences;
        this.tokenImage = tokenImage;
    }

    /**
     * Construct a <code>ParseException</code> with the given detail message
     */
    public ParseException(String message) {
        super(message);
        this.specialConstructor = false;
    }

    /**
     * Returns the <code>ParseException</code>'s detail message.  If the
     * flag is not set, the <code>ParseException</code>'s detail message
     * will be returned as is, otherwise, the detail message is built from
     * the tokens and the expected token sequences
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
        TreeNode token = this.currentToken.parent;
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) {
                encountered += " ";
            }
            if (token.startOffset == 0) {
                encountered += this.tokenImage[0];
                break;
            }
            encountered += this.addEscapes(token.label);
            token = token.parent;
        }
        encountered += ("\" at line " + this.currentToken.parent.endOffset + ", column " + this.currentToken.parent.depth);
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
    protected String addEscapes(String string) {
        StringBuffer s = new StringBuffer();
        char character;
        for (int i = 0; i < string.length(); i++) {
            switch (string.charAt(i)) {
                case 0:
                    continue;
                case '\b':
                    s.append("\\b");
                    continue;
                case '\t':
                    s.append("\\t");
                    continue;
                case '\n':
                    s.append("\\n");
                    continue;
                case '\f':
                    s.append("\\f");
                    continue;
                case '\r':
                    s.append("\\r");
                    continue;
                case '\"':
                    s.append("\\\"");
                    continue;
                case '\'':
                    s.append("\\\'");
                    continue;
                case '\\':
                    s.append("\\\\");
                    continue;
                default:
                    if ((character = string.charAt(i)) < 0x20 || (character > 0x7e)) {
                        String string_16 = "0000" + Integer.toString(character, 16);
                        s.append("\\u" + string_16.substring(string_16.length() - 4, string_16.length()));
                    } else {
                        s.append(character);
                    }
                    continue;
            }
        }
        return s.toString();
    }

}
