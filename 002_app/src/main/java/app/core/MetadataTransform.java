package app.core;

import arc.xml.XmlDoc;

import java.io.File;
import java.util.List;

public interface MetadataTransform
{
    public boolean matches(XmlElement element) throws XmlDoc.ExInvalidPathSyntax;
    public void transform(XmlElement element, File targetFile);
    public List getResults();
    public boolean isEnabled();
}
