package app.core;

import arc.xml.XmlDoc;

import java.io.File;
import java.util.List;

import lombok.SneakyThrows;

import xpath.ItemStore;

/**
 * Turns a metadata document into asset metadata. The construct's metadata
 * (arc.file.matching.ConstructMetadata) calls it an ItemStore: accept,
 * export and items are the names it uses.
 */
public interface MetadataTransform extends ItemStore
{
    public boolean matches(XmlDoc.Element element) throws XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid;
    public void transform(XmlDoc.Element element, File targetFile);
    public List getResults();
    public boolean isEnabled();

    @Override
    @SneakyThrows
    default boolean accept(XmlDoc.Element xmlContent)
    {
        return isEnabled() && matches(xmlContent);
    }

    @Override
    default void export(XmlDoc.Element xmlContent, File f)
    {
        transform(xmlContent, f);
    }

    @Override
    default List items()
    {
        return getResults();
    }

    /** True if the last transform gave no metadata. */
    @Override
    default boolean isEmpty()
    {
        return getResults() == null || getResults().isEmpty();
    }
}
