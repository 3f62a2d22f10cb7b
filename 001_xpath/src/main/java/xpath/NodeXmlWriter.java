package xpath;

import app.core.XmlAttribute;
import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Stack;

/**
 * Writes XML elements and XmlElement trees through a TextWriter.
 *
 * <p>Character escaping is delegated to {@link XmlEscaper#writeEscaped}
 * via the {@link TextSink} interface, so this class contains no escape
 * logic of its own.</p>
 */
public class NodeXmlWriter extends XmlWriter implements TextSink {

  // a stream to use for character encoding
  private TextWriter output;

  // whether to suppress IO operations
  private boolean suppressed = false;

  // track which tags are open
  private Stack openElements;

  // the current depth of the element (0 is root)
  private int depth;

  // whether indenting is on
  private boolean indenting;

  /**
   * Construct a writer that writes XML to the given TextWriter.
   */
  public NodeXmlWriter(TextWriter theOutput) {
    openElements = new Stack();
    output = theOutput;

    depth = 0;
    indenting = false;
  }

  /**
   * Whether to pretty-print the Xml in the output file. True if yes.
   *
   * @return True if pretty-printing, false if not
   */
  public boolean isIndenting() {
    return indenting;
  }

  //////////////////////////////////////////////////////////////////

  // See the out-stream based XmlWriterBase for comments on these methods
  // and the programming pattern.

  /**
   * Write an element and its children with no formatting directives.
   *
   * @param child      The element to write
   * @param outputTags If true, output start and end tags.  If false, just
   *                   write the children and body text.
   * @throws IOException              on error
   */
  public void writeNodeContent(final XmlDoc.Element child, boolean outputTags)
      throws XmlDocMaker.ExNoRootNode {
    // Write an element, its attributes, and any child elements
    // if the element has no children, and no text, then it's an empty
    // element and use the short syntax.
    boolean hasContent = true;
    if ((child.getChildren() == null) && (child.getText() == null)) {
      hasContent = false;
    }

    NodeTag currentTag = null;
    if (outputTags) {
      emit("<");
      emit(child.getName());

      currentTag = new NodeTag(child.getName(), child.getAttributes());
      writeNamespaceDecl(currentTag);

      if (child.getAttributes() != null) {
        List<XmlAttribute> attribList = (List<XmlAttribute>) child.getAttributes();

        for (XmlAttribute curAt : attribList) {
          emit(" ");
          emit(curAt.getName());
          emit("=\"");
          writeEscaped(curAt.getValue());
          emit("\"");
        }
      }

      if (hasContent) {
        emit(">");
        writeText(child.getText());
      }
      else {
        emit("/>");
      }
    }

    // write any contained nodes
    if (child.getChildren() != null) {
      if (outputTags && isIndenting()) {
        emit("\n");
      }

      if (currentTag != null) {
        openElements.push(currentTag);
      }
      for (XmlDoc.Element currentNode : (List<XmlDoc.Element>) child.getChildren()) {
        writeNode(currentNode);
      }
      if (currentTag != null) {
        openElements.pop();
      }
    }

    if (outputTags && hasContent) {
      emit("</");
      emit(child.getName());
      emit(">");
    }
    if (outputTags && isIndenting()) {
      emit("\n");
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
    NodeTag tagInfo = new NodeTag(name, attributes);
    emit("<");
    emit(name);
    writeNamespaceDecl(tagInfo);
    openElements.push(tagInfo);

    if (attributes != null) {
      for (int i = 0; i < attributes.length; i += 2) {
        // only write attributes that have non-null values
        if (attributes[i + 1] == null)
          continue;
        emit(" ");
        emit(attributes[i]);
        emit("=\"");
        writeEscaped(attributes[i + 1]);
        emit("\"");
      }
    }
    emit(">");

    if (isIndenting()) {
      emit("\n");
    }
  }

  /**
   * Extracts the prefix of an element name.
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
      NodeTag parentInfo = (NodeTag) openElements.get(i);

      if (((parentInfo.getPrefix() != null) && (parentInfo.getPrefix().equals(prefix)))
          || parentInfo.declaresPrefix(prefix)) {
        return true;
      }
    }

    return false;
  }

  private void writeNamespaceDecl(NodeTag currentTag) {
    if (currentTag.needsNamespaceDecl()) {
      return;
    }

    // check to see if the namespace was declared in the parent's tags
    if (hasNamespaceInScope(currentTag.getPrefix())) {
      return;
    }

    // not found in parent, so add the entity
    String resolvedEntity = resolveEntity(currentTag.getPrefix());
    emit(" xmlns:");
    emit(currentTag.getPrefix());
    emit("=\"");
    emit(resolvedEntity);
    emit("\"");
  }

  /**
   * Write a start tag with optional alternating name/value attribute pairs,
   * text value, and end tag.
   *
   * @param name       The name of the element
   * @param attributes An array of alternating name/value pairs. If null, there
   *                   are no attributes.
   * @param text       The text contained in the element.
   * @throws IOException on error
   */
  public void writeAttributedTextElement(String name, String[] attributes, String text)
      throws IOException {

    writeElementWithText(name, attributes, text);
    endElement();
  }

  //////////////////////////////////////////////////////////////////

  /**
   * Write the text an element.
   *
   * <p>This method does not open nor close an element, it only outputs the
   * text, escaping any illegal characters.</p>
   *
   * @param body The text to be written to the body of the element
   * @throws IOException on error
   */
  public void writeText(String body) {
    writeBooleanText(body, true);
  }

  /**
   * Write the text an element.
   *
   * <p>This method does not open nor close an element, it only outputs the
   * text, optionally escaping any illegal characters.</p>
   *
   * @param body   The text to be written
   * @param escape Whether to escape the text or not. Pass true to escape the
   *               text.
   * @throws IOException on error
   */
  public void writeBooleanText(String body, boolean escape) {

    if (body == null) {
      return;
    }

    if (escape) {
      writeEscaped(body);
    }
    else {
      emit(body);
    }
  }

  /**
   * Write the text to a tag.  The body will not be escaped.
   */

  public void writeTextContent(String body) {

    if (body == null) {
      return;
    }
    emit(body);
  }

  /**
   * Output a closing tag for the most recently opened element.
   *
   * @throws IOException on error
   */
  public void endElement() {

    NodeTag tagInfo = (NodeTag) openElements.pop();
    emit("</");
    emit(tagInfo.getQualifiedName());
    emit(">");
  }

  /**
   * Reset the writer to its initial state, discarding anything written so far.
   *
   * @throws IOException on error
   */
  public void reset() {
    super.reset();
    try {
      output.reset();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    openElements.clear();
    depth = 0;
  }

  /**
   * Write character data to the underlying channel.
   *
   * @param body The character data to write
   * @throws IOException if the underlying write fails
   */
  protected void emit(String body) {
    if (suppressed) {
      return;
    }
    try {
      output.write(body);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Writes text escaped for XML. */
  private void writeEscaped(String text) {
    try {
      XmlEscaper.writeEscaped(getVersion(), text, this);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** TextSink implementation — delegates to emit(). */
  public void writeRaw(String s) throws IOException {
    emit(s);
  }
}
