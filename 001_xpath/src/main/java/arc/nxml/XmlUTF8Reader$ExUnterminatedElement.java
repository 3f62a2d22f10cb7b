package arc.nxml;

public class XmlUTF8Reader$ExUnterminatedElement extends Throwable { };
