package app.core;

import java.io.UnsupportedEncodingException;

/**
 * A text held in memory as a stream: the ResponseStream, under the name the
 * HTTP responses use.
 */
public class SeekableByteArrayInputStream extends ResponseStream {

  public SeekableByteArrayInputStream( String text )
  {
    super( text );
  }

  public SeekableByteArrayInputStream( String text, String charsetName )
    throws UnsupportedEncodingException
  {
    super( text, charsetName );
  }
}
