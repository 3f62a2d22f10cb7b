package arc.nxml;

public class XmlUTF8Reader$ExInvalidWhitespace extends Throwable { };
