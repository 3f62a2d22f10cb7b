package app.core;

public final class Lookahead {
    public int generation;
    public Token token;
    public int amount;
    public Lookahead next;
}
