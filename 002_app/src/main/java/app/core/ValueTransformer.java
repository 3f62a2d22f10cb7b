package app.core;

public class ValueTransformer
{

  /**
   * Returns the transformed value, or the given value when there is no
   * transformer or it gives no result.
   */
  public static String transform(String v)
  {
    if (m_transformer == null)
      return v;
    String result = m_transformer.transform(v);
    if (result == null)
      return v;
    return result;
  }

	private static StringTransformer m_transformer = null;
	
} /* ValueTransformer */
