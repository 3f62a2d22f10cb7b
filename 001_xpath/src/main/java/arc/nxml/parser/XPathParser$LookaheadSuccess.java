package arc.nxml.parser;

final class XPathParser$LookaheadSuccess extends Error
{
    private XPathParser$LookaheadSuccess()
    {
    }
}
