package app.core;

/**
 * Bytes held in memory (a compressed packet, a request body) as a stream.
 */
public class CompressedDataImpl
  extends ResponseStream
{
  public CompressedDataImpl( byte[] data )
  {
    super( data );
  }
}
