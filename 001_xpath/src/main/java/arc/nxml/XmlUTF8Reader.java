package arc.nxml;

import xpath.Utf8Decoder;

public class XmlUTF8Reader
{
  private static final Utf8Decoder decoder;
  
  static
  {
    decoder = new Utf8Decoder();
  }
}
