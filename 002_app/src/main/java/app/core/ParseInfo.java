/*
 * Holds per-item parse settings. The defaults are: not required, single line, no pattern, and
 * maxLength -1.
 */
package app.core;

class ParseInfo 
{
  public String name      = null;
  public boolean required = false;
  public boolean multiline= false;
  public String defaultValue= null;
  public String description = null;

  public String pattern   = null;
  public int maxLength  = -1;
}
