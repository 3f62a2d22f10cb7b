package arc.network;

/**
  * Unexpected end of stream. 
  */
public class ExEOS extends ExIO
{
  public ExEOS() { super("Unexpected end of stream"); }
}
