/*
 * Accumulates warnings, errors and fatal messages as LogEntry objects in arrival order and keeps a
 * count for each severity. getSummary renders them as one numbered string.
 */
package app.core;

public class MessageLog
{
  private int m_warningCount = 0;
  private int m_errorCount = 0;
  private int m_fatalCount = 0;
  /**
   * Created by addEntry on the first message and null until then.
   */
  private java.util.Vector m_entries = null;

  /**
   * Does nothing before the first entry, since the counts are still zero then.
   */
  public void clear()
  {
    if (m_entries != null) {
      m_warningCount = 0;
      m_errorCount = 0;
      m_fatalCount = 0;
      m_entries.clear();
    }
  }

  public void addWarning(String location, String text)
  {
    addEntry(new LogEntry(1, location, text));
    m_warningCount++;
  }

  public void addError(String location, String text)
  {
    addEntry(new LogEntry(2, location, text));
    m_errorCount++;
  }

  public void addFatal(String location, String text)
  {
    addEntry(new LogEntry(3, location, text));
    m_fatalCount++;
  }

  public int getWarningCount()
  {
    return m_warningCount;
  }
  public int getErrorCount()
  {
    return m_errorCount;
  }
  public int getFatalCount()
  {
    return m_fatalCount;
  }

  /**
   * Returns null when all counts are zero. Otherwise entries are numbered from 1, so a warning at
   * "x" with text "t" gives "[1, WARNING]: at x: t ".
   */
  public String getSummary()
  {
    int warnings = getWarningCount();
    int errors = getErrorCount();
    int fatals = getFatalCount();
    if (warnings == 0 && errors == 0 && fatals == 0)
      return null;
    StringBuilder sb = new StringBuilder(1024);
    LogEntry e;
    // m_entries is non-null here, because a nonzero count means addEntry has run.
    for (int i = 0; i < m_entries.size(); i++) {
      e = (LogEntry) m_entries.get(i);
      sb.append("[");
      sb.append(String.valueOf(i+1));
      sb.append(", ");
      switch (e.getLevel()) {
        case 1:
          sb.append("WARNING");
          break;
        case 2:
          sb.append("ERROR");
          break;
        case 3:
          sb.append("FATAL");
          break;
      }
      sb.append("]: ");
      // Entries with a null location leave out the "at ...: " part.
      if (e.getLocation() != null) {
        sb.append("at ");
        sb.append(e.getLocation());
        sb.append(": ");
      }
      sb.append(e.getText());
      sb.append(" ");
    }

    return sb.toString();
  }

  private void addEntry(LogEntry e)
  {
    if (m_entries == null)
      m_entries = new java.util.Vector();
    m_entries.add(e);
  }

}


/* end of file */
