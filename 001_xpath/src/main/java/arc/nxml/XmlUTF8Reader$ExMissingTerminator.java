package arc.nxml;

public class XmlUTF8Reader$ExMissingTerminator extends Throwable { };
