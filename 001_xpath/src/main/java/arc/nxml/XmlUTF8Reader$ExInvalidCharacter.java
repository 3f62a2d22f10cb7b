package arc.nxml;

public class XmlUTF8Reader$ExInvalidCharacter extends Throwable { };
