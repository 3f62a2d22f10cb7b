/*
 * Declares an empty public class in package xpath, with no members.
 */
package xpath;

public class Marker2 {
}
