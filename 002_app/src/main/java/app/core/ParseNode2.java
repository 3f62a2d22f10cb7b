/*
 * A mutable node holding a kind code, token, depth and next link.
 */
package app.core;

public final class ParseNode2 {

    public int kind;
    public Token2 value;
    public int depth;
    public ParseNode2 next;
}
