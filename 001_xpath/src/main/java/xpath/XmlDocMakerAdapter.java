/*
 * Routes XmlWriter calls to an XmlDocMaker, so writing builds an XmlDoc element tree in memory.
 * startElement pushes a new element, text calls add text to the element that is open, endElement
 * pops it, and getRoot returns the tree built so far. The default constructor starts from a maker
 * whose root is named "root".
 */
package xpath;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;

public class XmlDocMakerAdapter extends XmlWriter 
{

// INSTANCE DATA
    
    private XmlDocMaker maker;

// CONSTRUCTOR

    public XmlDocMakerAdapter ()
    {
        this (new XmlDocMaker ("root"));
    }
    
    public XmlDocMakerAdapter (XmlDocMaker dm)
    {
        this.maker = dm;
    }
    
    public XmlDoc.Element getRoot ()
    {
        return this.maker.root ();
    }

// IMPLEMENTATION
    
    @Override
    public void writeNodeContent (XmlDoc.Element node, boolean children)
        throws XmlDocMaker.ExNoRootNode
    {
        // The children flag goes straight to the maker, which may throw ExNoRootNode.
        this.maker.add (node, children);
    }

    @Override
    public void startElement (String name, String[] attributes)
    {
        this.maker.push (name, attributes);
    }
    
    @Override
    public void writeBooleanText (String attr, boolean flag)
    {
        this.maker.addText (attr);
    }

    @Override
    public void writeTextContent (String content)
    {
        this.maker.addText (content);
    }
    
    @Override
    public void endElement ()
    {
        this.maker.pop ();
    }
    
    @Override
    public void reset ()
    {
        this.maker.reset ();    
    }

}
