/*
 * Declares an empty public class with no members.
 */
package xpath;

public class ParseMarker
{
}
