package xpath;

import java.util.zip.DataFormatException;

/** Interface for visitors that visit DataNodes.
  */
public interface DataVisitor
{
  /** Visits a DataNode. */
  public void visit(DataNode node);
  
  /** Reads values for the given block. */
  public void read(Block block, Condition condition)
    throws DataFormatException;
}
