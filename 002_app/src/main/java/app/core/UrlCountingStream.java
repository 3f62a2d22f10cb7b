/*
 * A CountingStream that also keeps the URL the stream came from.
 */
package app.core;

import java.io.InputStream;
import java.net.URL;

public class UrlCountingStream
  extends CountingStream
{
  private URL sourceUrl;

  public UrlCountingStream( InputStream source, URL url )
  {
    super( source );

    this.sourceUrl = url;
  }
}
