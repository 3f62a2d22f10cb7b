package app.core;

/**
 * The ExpandingByteBuffer, under the name the Compressor's buffer pool uses.
 */
public class ReusableByteBuffer
  extends ExpandingByteBuffer
{
  public ReusableByteBuffer( int initialSize )
  {
    super( initialSize < 32 ? 32 : initialSize );
  }
}
