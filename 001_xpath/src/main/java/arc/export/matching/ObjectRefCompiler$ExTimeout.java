package arc.export.matching;

public class ObjectRefCompiler$ExTimeout extends Throwable
{
}
