/*
 * Token record for a linked list of tokens, holding the kind, the start and end line and column,
 * the text and the next token. newToken returns a plain Token3 whatever kind is given and leaves
 * kind at 0 for the caller to set.
 */
package app.core;

public class Token3 {

    public int kind;

    public int beginLine;
    
    public int beginColumn;

    public int endLine;

    public int endColumn;

    public String image;

    /**
     * Following token in the chain; null until linked.
     */
    public Token3 next;

    @Override
    public String toString() {
        return this.image;
    }

    public static final Token3 newToken(int kind)
    {
        switch (kind)
        {
        default :
            return new Token3();
        }
    }
}
