package app.core;

import arc.xml.XmlDoc;

import java.io.File;
import java.util.List;

public interface MetadataTransform
{
    public boolean matches(XmlDoc.Element element) throws XmlDoc.ExInvalidPathSyntax;
    public void transform(XmlDoc.Element element, File targetFile);
    public List getResults();
    public boolean isEnabled();
}
