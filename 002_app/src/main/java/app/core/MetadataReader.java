package app.core;

import java.io.File;
import java.io.IOException;

public interface MetadataReader
{
    public XmlElement read(File targetFile) throws IOException;
    
}
