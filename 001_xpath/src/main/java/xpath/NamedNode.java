package xpath;

/** Base class for named nodes. */
public abstract class NamedNode
{
  /** Returns the name prefix of the node. */
  public abstract String getPrefix();
  
  /** Returns the full name of the node, including the prefix. */
  public abstract String getName();

  /** Returns the value of this node. */
  public abstract String getValue();

  /** Returns the namespace URI of this node. */
  public abstract String getNamespaceUri();

  /** Returns true if the name matches, ignoring case. */
  public boolean matchesName(String name2)
  {
    return getName().equalsIgnoreCase(name2);
  }
}
