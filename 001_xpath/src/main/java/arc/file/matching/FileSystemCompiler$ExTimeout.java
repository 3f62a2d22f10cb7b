package arc.file.matching;

public class FileSystemCompiler$ExTimeout extends Throwable
{}
