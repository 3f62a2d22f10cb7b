package app.core;

public final class ParseNode {
    public int kind;
    public Token token;
    public int position;
    public ParseNode next;
}
