/*
 * Orders files by their bare names with String.compareTo, so ordering is case-sensitive and the
 * parent directory is ignored.
 */
package app.core;

import java.io.File;
import java.util.Comparator;

class FileNameComparator2 implements Comparator
{
  final FileSearchTask task;

  FileNameComparator2(FileSearchTask task) 
  {
    this.task = task;  
  }

  public int compareByName(File left, File right) 
  {
    String leftName = left.getName();
    String rightName = right.getName();
    return leftName.compareTo(rightName);
  }

  @Override
  public int compare(Object leftObject, Object rightObject) 
  {
    // Both arguments must be File instances, or the cast throws ClassCastException.
    return compareByName((File) leftObject, (File) rightObject);
  }
}
