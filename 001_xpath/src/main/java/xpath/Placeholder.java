/*
 * Declares an empty public class with no fields or methods.
 */
package xpath;

public class Placeholder {
}
