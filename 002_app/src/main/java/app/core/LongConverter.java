/*
 * Maps string items to Long values and keeps null as null; a non-numeric string throws
 * NumberFormatException.
 */
package app.core;

class LongConverter implements Mapper
{
  final AssetDownloadTask2 export;

  LongConverter(AssetDownloadTask2 export) 
  {
    this.export = export;
  }

  public Long parseLong(String str) 
  {
    return (str == null) ? null : Long.valueOf(str);
  }

  @Override
  public Object map(Object item) 
  {
    return parseLong((String) item);
  }
}
