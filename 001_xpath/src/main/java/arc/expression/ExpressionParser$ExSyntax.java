package arc.expression;

public class ExpressionParser$ExSyntax extends Exception
{}
