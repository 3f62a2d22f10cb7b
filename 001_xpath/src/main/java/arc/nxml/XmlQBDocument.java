package arc.nxml;

public class XmlQBDocument
{
}
