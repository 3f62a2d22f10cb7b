/*
 * Pairs a prefix string with a URI string in public fields.
 */
package xpath;

class PrefixMapping
{
  public String prefix;
  public String uri;
}
