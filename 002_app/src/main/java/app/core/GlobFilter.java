/*
 * Matches whole file names against a glob in which only * is a wildcard.
 */
package app.core;

import java.io.File;
import java.util.regex.Pattern;

public class GlobFilter
{
  private String pattern;
  private Pattern compiled;

  public GlobFilter(String pattern)
  {
    this.pattern = pattern;
    // Dots are escaped before * becomes .*, since otherwise the inserted dot would be escaped too;
    // for example, *.txt becomes .*\.txt. Other regex characters pass through unchanged.
    String intermediate = pattern.replaceAll("\\.", "\\\\."); 
    String glob = intermediate.replaceAll("\\*", ".*");
    this.compiled = Pattern.compile(glob);
  }

  public String getPattern()
  {
    return pattern;
  }

  public boolean matches(File candidate)
  {
    String fileName = candidate.getName();
    return compiled.matcher(fileName).matches();
  }
}
