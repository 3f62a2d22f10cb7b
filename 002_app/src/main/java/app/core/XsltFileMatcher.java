/*
 * Decides whether a metadata element applies by looking for configured child paths, and transforms
 * it with a named XSLT stylesheet into a list of result elements. matches tests each configured
 * name with getElement. transform fetches the Transformer from TransformerCache, passes the target
 * file name as the targetFilename parameter, parses the output with the XML parser and keeps the
 * top-level children in results. getResults returns that list, so transform must run first; a null
 * element leaves an empty list.
 */
package app.core;

import arc.file.matching.metadata.ExTransformerNotFound;
import arc.xml.XmlDoc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XsltFileMatcher implements MetadataTransform
{
    private boolean enabled;

    private MetadataLocation location;

    private List results;

    /**
     * May be the caller's own list: the first addNames call stores it directly and later calls add
     * into it.
     */
    private List names;

    private String transformName;

    public XsltFileMatcher(List appNameSpaces, String transformName)
    {
        this.enabled=true;
        this.location=MetadataLocation.LOCAL;
        // A null list leaves names null, so matches returns false until addNames is called.
        if(appNameSpaces!=null)addNames(appNameSpaces);
        this.transformName=transformName;
    }

    public void addNames(List appNameSpaces)
    {
        if (this.names == null)
        {
            this.names = appNameSpaces;
        }
        else
        {
            this.names.addAll(appNameSpaces);
        }
    }

    @Override
    public boolean matches(XmlDoc.Element element) throws XmlDoc.ExInvalidPathSyntax, arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid
    {
        if (this.names != null)
        {
            for (Iterator ii = this.names.iterator(); ii.hasNext();)
            { 
                String name = (String) ii.next();
                // One name that resolves to an element is enough; the first hit returns true.
                if (element.getElement(name) != null)
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void transform(XmlDoc.Element element, File targetFile)
    {
        try
        {
            // Replaced on every call, so results from an earlier transform are discarded even if
            // this call throws.
            results = new ArrayList();

            if (element != null)
            {
                try
                {
                    Transformer transformer = TransformerCache.get(transformName);
                    if(transformer==null)
                    {
                        // Raised when neither the cache nor its source supplies the stylesheet.
                        throw new ExTransformerNotFound(transformName);
                    }
                    StreamSource source = new StreamSource(new StringReader(
                            element.toString()));

                    StringWriter stringOutput = new StringWriter();
                    // Only the file name, not its path, is passed to the stylesheet.
                    transformer.setParameter("targetFilename", targetFile.getName());

                    transformer.transform(source, new StreamResult(new BufferedWriter(
                            stringOutput, 4096)));

                    String output = stringOutput.toString();
                    MetadataParser parser = FormatParserFactory.create(FormatType.XML);
                    
                    XmlDoc.Element transformedElement = parser.parse(output);
                    
                    if (transformedElement.getChildren() != null)
                    {
                        // if you have children, add them
                        for (Iterator ii = transformedElement.getChildren().iterator(); ii
                                .hasNext();)
                        {
                            XmlDoc.Element childElement = (XmlDoc.Element) ii.next();
                            results.add(childElement);
                        }
                    }
                }
                catch (TransformerException e)
                {
                    // Wraps the transform failure as a parse error tagged with source xslt and the
                    // stylesheet location, so callers see a single error type.
                    XmlDoc.ExParseError ex = new XmlDoc.ExParseError(e.getMessage(), e);
                    ex.setSource("xslt");
                    ex.setLocation(e.getLocationAsString());
                    throw ex;
                }
            }
        }
        catch (Throwable t)
        {
            // Every failure, checked or not, leaves through rethrow without a throws clause on
            // transform.
            throw rethrow(t);
        }
    }

    @Override
    public List getResults()
    {
        return results;
    }

    @Override
    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled=enabled;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
