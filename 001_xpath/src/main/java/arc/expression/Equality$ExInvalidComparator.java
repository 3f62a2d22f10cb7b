package arc.expression;

public class Equality$ExInvalidComparator extends Exception
{ }
