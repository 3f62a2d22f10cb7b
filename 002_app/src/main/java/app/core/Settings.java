/*
 * Holds a mutable enabled flag, false by default, and a label, next to a private static instance.
 */
package app.core;

public class Settings
{
  private static final Settings instance = new Settings();

  public boolean enabled = false;
  public String label = null;
}

/* end of file */
