package arc.nxml;

public class XmlUTF8Reader$ExInvalidAttribute extends Throwable { };
