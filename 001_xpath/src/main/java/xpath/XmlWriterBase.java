package xpath;

import app.core.XmlAttribute;
import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Stack;

/**
 * Abstract base class for stream-based XmlWriter implementations.
 *
 * <p>Handles the common stream-based logic (startElement, writeEmptyElement,
 * writeAttributedTextElement, writeNodeContent, writeNodeWithContext, ...),
 * delegating only the actual output operations to subclasses.</p>
 *
 * <p>Also implements {@link TextSink} so that XmlEscaper.writeEscaped can be
 * called directly on this writer.</p>
 */
public abstract class XmlWriterBase extends XmlWriter implements TextSink {

  // track which tags are open
  private Stack openElements;

  private String encoding;

  // The current depth of the element (0 is root)
  private int depth;

  // whether indenting is on
  private boolean indenting;

  public XmlWriterBase(String encoding) {
    openElements = new Stack();
    this.encoding = encoding;

    depth = 0;
    indenting = false;
  }

  /**
   * Emit the raw output string.  Subclasses decide whether to buffer, discard,
   * or forward the output.
   *
   * @param s The string to append to the output target
   */
  protected abstract void appendRaw(String s);

  ///////////////////////////////////////////////////////////////////

  public void writeProcessingInstruction(String version) {
    if (version == null) {
      version = XmlDoc.defaultVersion();
    }
    setVersion(version);
    writeDeclaration(version, encoding);
  }

  /**
   * Whether to pretty-print the Xml in the output file. True if yes.
   *
   * @return True if pretty-printing, false if not
   */
  public boolean isIndenting() {
    return indenting;
  }

  private void writeDeclaration(String version, String enc) {

    appendRaw("<?xml" + " version=\"" + version + "\"" + " encoding=\"" + enc + "\"" + " ?>\n");
  }

  //////////////////////////////////////////////////////////////////

  /**
   * Write an element and its children with no formatting directives.
   *
   * @param child      The element to write
   * @param outputTags If true, output start and end tags.  If false, just
   *                   write the children.
   * @throws IOException on error
   */
  public void writeNodeContent(final XmlDoc.Element child, boolean outputTags) {
    writeNodeWithContext(child, null, outputTags);
  }

  /**
   * Write an element and its children with formatting directives.
   *
   * @param child      The element to write
   * @param elemDef    The definition used to format the node.
   * @param outputTags If true, output start and end tags.  If false, just
   *                   write the children.
   * @throws IOException on error
   */
  public void writeNodeWithContext(XmlDoc.Element child, XmlElementDefinition elemDef,
      boolean outputTags) {
    writeNodeFormatted(child, elemDef, outputTags, null);
  }

  /**
   * Write an element and its children with formatting directives and an
   * optional formatter.  If the formatter is present, it will be used in
   * determining how to format the text value of the node and any attributes
   * that have defined values.
   *
   * @param child      The element to write
   * @param elemDef    The definition used to format the node.
   * @param outputTags If true, output start and end tags.  If false, just
   *                   write the children.
   * @param formatter  An optional formatter used to augment the formatting
   *                   rules specified by the XmlElementDefinition XML tree.
   * @throws IOException on error
   */
  public void writeNodeFormatted(XmlDoc.Element child, XmlElementDefinition elemDef, boolean outputTags,
      ValueFormatter formatter) {
    String defaultText = child.getDefaultText(elemDef);
    String[] extraAttribs = child.getExtraAttributes(elemDef);

    // If the element has no children, and no text, then it's an empty
    // element and use the empty element short syntax.  Otherwise,
    // use the normal syntax.
    boolean hasContent = true;
    if ((child.getChildren() == null) && (defaultText == null)) {
      hasContent = false;
    }

    ElementTag currentTag = null;
    if (outputTags) {
      appendRaw("<");
      String tagName = child.getName();
      appendRaw(tagName);
      currentTag = new ElementTag(tagName, child.getAttributes());
      writeNamespaceDecl(currentTag);

      if (child.getAttributes() != null) {
        List<XmlAttribute> attribList = (List<XmlAttribute>) child.getAttributes();

        for (XmlAttribute curAt : attribList) {
          appendRaw(" ");
          appendRaw(curAt.getName());
          appendRaw("=\"");
          AttributeElement attrDef;
          if (elemDef == null) {
            attrDef = null;
          }
          else {
            attrDef = elemDef.getAttribute(curAt.getLocalName());
          }
          writeEscapedText(formatter == null ? curAt.format(attrDef) : formatter.formatAttribute(curAt, attrDef));
          appendRaw("\"");
        }
      }

      if (extraAttribs != null) {
        for (int i = 0; i < extraAttribs.length; i += 2) {
          if (extraAttribs[i + 1] == null) {
            continue;
          }
          appendRaw(" ");
          appendRaw(extraAttribs[i]);
          appendRaw("=\"");
          writeEscapedText(extraAttribs[i + 1]);
          appendRaw("\"");
        }
      }

      if (hasContent) {
        appendRaw(">");
        writeText(formatter == null ? defaultText : formatter.formatText(child, elemDef));
      }
      else {
        appendRaw("/>");
      }
    }

    if (child.getChildren() != null) {
      if (outputTags && isIndenting()) {
        appendRaw("\n");
      }

      if (currentTag != null) {
        openElements.push(currentTag);
      }
      for (XmlDoc.Element currentNode : (List<XmlDoc.Element>) child.getChildren()) {
        writeNodeFormatted(currentNode,
            elemDef == null ? null : elemDef.findElement(currentNode.getLocalName()), true, formatter);
      }
      if (currentTag != null) {
        openElements.pop();
      }
    }

    if (outputTags && hasContent) {
      appendRaw("</");
      appendRaw(child.getName());
      appendRaw(">");
    }
    if (outputTags && isIndenting()) {
      appendRaw("\n");
    }
  }

  /**
   * Write a start tag with no matching end tag, and no contained text.
   *
   * @param name       The element tag name
   * @param attributes An array of alternating name/value attribute pairs.  If
   *                   null, there are no attributes.
   * @throws IOException on error
   */
  public void startElement(String name, String[] attributes) {
    openStartTag(name, attributes, true);
  }

  private void writeAttributes(String[] attributes) {
    if (attributes == null) {
      return;
    }

    for (int i = 0; i < attributes.length; i += 2) {
      // skip attributes with null values
      if (attributes[i + 1] == null)
        continue;
      appendRaw(" ");
      appendRaw(attributes[i]);
      appendRaw("=\"");
      writeEscapedText(attributes[i + 1]);
      appendRaw("\"");
    }
  }

  private void openStartTag(String name, String[] attributes, boolean indentAfter) {
    ElementTag tagInfo = new ElementTag(name, attributes);
    appendRaw("<");
    appendRaw(tagInfo.getQualifiedName());
    writeNamespaceDecl(tagInfo);
    openElements.push(tagInfo);
    writeAttributes(attributes);
    appendRaw(">");
    if (indentAfter && isIndenting()) {
      appendRaw("\n");
    }
  }

  /**
   * Extracts the prefix of an element name.  If the name is of the form
   * <b>prefix:name</b>, and there is a ":" separator, then the prefix is
   * returned.  If there is no prefix, the method returns null.
   *
   * @param name The name of the element
   * @return The prefix of the name, or null.
   */
  static String prefixOf(String name) {

    int index = name.indexOf(':');
    if (index == -1) {
      return null;
    }

    return name.substring(0, index);
  }

  private boolean hasNamespaceInScope(String prefix) {
    for (int i = 0; i < openElements.size(); i++) {
      // check the parent element's definitions
      ElementTag parentInfo = (ElementTag) openElements.get(i);

      if (((parentInfo.getPrefix() != null) && (parentInfo.getPrefix().equals(prefix)))
          || parentInfo.declaresPrefix(prefix)) {
        return true;
      }
    }

    return false;
  }

  private void writeNamespaceDecl(ElementTag currentTag) {
    if (currentTag.needsNamespaceDecl()) {
      return;
    }

    // check to see if the namespace was declared in the parent's tags
    if (hasNamespaceInScope(currentTag.getPrefix())) {
      return;
    }

    // not found in parent, so add the entity
    String resolvedEntity = resolveEntity(currentTag.getPrefix());
    appendRaw(" xmlns:");
    appendRaw(currentTag.getPrefix());
    appendRaw("=\"");
    appendRaw(resolvedEntity);
    appendRaw("\"");
  }

  /**
   * Write an element with optional attributes and no text, using the empty
   * element short syntax "/>".
   *
   * @param name       The element tag name
   * @param attributes An array of alternating name/value attribute pairs.  If
   *                   null, there are no attributes.
   * @throws IOException on error
   */
  public void writeEmptyElement(String name, String[] attributes) {
    writeAttributedTextElement(name, attributes, null);
  }

  /**
   * Write a start tag, with optional attributes, followed by optional text,
   * and close it immediately.  If there is no text, the tag will be closed
   * using the empty element short syntax "/>".
   *
   * @param name       The name of the element
   * @param attributes An array of alternating name/value pairs. If null, there
   *                   are no attributes.
   * @param text       The text contained in the element.
   * @throws IOException on error
   */
  public void writeAttributedTextElement(String name, String[] attributes, String text) {
    if (text == null) {
      ElementTag tagInfo = new ElementTag(name, attributes);
      appendRaw("<");
      appendRaw(tagInfo.getQualifiedName());
      writeNamespaceDecl(tagInfo);
      writeAttributes(attributes);
      appendRaw("/>");
    }
    else {
      // if text is not null, then we end the element and write the text
      openStartTag(name, attributes, false);
      writeText(text);
      closeElement(false);
    }

    if (isIndenting() && (text == null || !text.endsWith("\n"))) {
      appendRaw("\n");
    }
  }

  /**
   * Write text with XML character escaping.
   *
   * <p>Uses {@link XmlEscaper#writeEscaped} for character escaping.</p>
   *
   * @param text The text to be escaped and written to the stream
   * @throws IOException on error
   */
  public void writeEscapedText(String text) {
    try {
      XmlEscaper.writeEscaped(getVersion(), text, this);
    }
    catch (IOException e) {
      // appendRaw does not fail
      throw new UncheckedIOException(e);
    }
  }

  /** The name of the character encoding of the output. */
  public String getEncoding() {
    return encoding;
  }

  ///////////////////////////////////////////////////////////////////

  /** TextSink implementation — delegates to appendRaw */
  public void writeRaw(String s) {
    appendRaw(s);
  }

  /**
   * Write the text to an element.
   *
   * <p>This method does not open nor close an element, it only outputs the
   * text, escaping any illegal characters.</p>
   *
   * @param text The text to be written to the body of the element
   * @throws IOException on error
   */
  public void writeText(String text) {
    writeBooleanText(text, true);
  }

  /**
   * Write the text an to element.
   *
   * <p>This method does not open nor close an element, it only outputs the
   * text, escaping any illegal characters.</p>
   *
   * @param text   The text to be written
   * @param escape Indicates whether to escape the text
   */
  public void writeBooleanText(String text, boolean escape) {
    if (text == null) {
      return;
    }

    if (isIndenting()) {
      if (text.equals("\n")) {
        return;
      }
      if (text.startsWith("\n")) {
        text = text.substring(1);
      }
    }
    if (escape) {
      writeEscapedText(text);
    }
    else {
      appendRaw(text);
    }
  }

  /**
   * Writes text to the output stream with no translation at all. This is
   * mainly useful for writing native text without translation.
   *
   * @param text Native text to write without escaping.
   */
  public void writeTextContent(String text) {

    if (text == null) {
      return;
    }
    appendRaw(text);
  }

  /**
   * Close the most recently opened element.
   */
  public void endElement() {
    closeElement(true);
  }

  private void closeElement(boolean indentAfter) {
    ElementTag tagInfo = (ElementTag) openElements.pop();
    appendRaw("</");
    appendRaw(tagInfo.getQualifiedName());
    appendRaw(">");
    if (indentAfter && isIndenting()) {
      appendRaw("\n");
    }
  }

  /**
   * Close any open elements.
   *
   */
  public void endAll() {
    while (!openElements.empty()) {
      endElement();
    }
  }

  /**
   * Reset the writer to its initial state, discarding anything written so far.
   *
   * @throws IOException on error
   */
  public void reset() {
    super.reset();
    openElements.clear();
    depth = 0;
  }
}
