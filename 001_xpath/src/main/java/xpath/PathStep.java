/*
 * Contract for one path step that selects a result node from a document.
 */
package xpath;

public interface PathStep{
	String[] getNames();
	String[] getAliases();
	boolean isContextual();
	ResultNode select(Document document, NamespaceContext nsContext, int position);
}
