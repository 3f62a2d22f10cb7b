package app.core;

public abstract class Expression {
}
