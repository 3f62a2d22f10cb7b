/*
 * Record of one log message holding a severity level, a location that may be null, and text.
 */
package app.core;

public class LogEntry
{
  /**
   * MessageLog passes level 1 for warnings, 2 for errors and 3 for fatal messages.
   */
  public LogEntry(int level, String location, String text)
  {
    m_level = level;
    m_location = location;
    m_text = text;
  }

  public int getLevel()
  {
    return m_level;
  }

  public String getLocation()
  {
    return m_location;
  }

  public String getText()
  {
    return m_text;
  }

  private int m_level;
  private String m_location;
  private String m_text;

}


/* end of file */
