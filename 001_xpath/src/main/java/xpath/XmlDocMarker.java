/*
 * Declares an empty interface, so implementing classes gain no required methods.
 */
package xpath;

public interface XmlDocMarker { }
