package app.core;

public interface MetadataParser
{
    public XmlElement parse(String metadata);
}
