/*
 * A pair of public mutable strings, head and tail, with no behavior.
 */
package xpath;

public class SplitParts
{
    public String head;
    public String tail;
}
