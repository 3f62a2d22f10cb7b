package arc.nxml;

public class XmlUTF8Reader$ExInvalidElement extends Throwable { };
