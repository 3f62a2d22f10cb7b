package xpath;

/**
 * The UTF-8 decoder that arc.nxml.XmlUTF8Reader keeps for reading documents (none of its operations are
 * called yet).
 */
public class Utf8Decoder
{
}
