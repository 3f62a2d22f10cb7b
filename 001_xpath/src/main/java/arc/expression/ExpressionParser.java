package arc.expression;

public class ExpressionParser
{
}
