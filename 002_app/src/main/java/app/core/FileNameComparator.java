/*
 * Orders File objects by plain name using String.compareTo, so sorting is case-sensitive and
 * ignores parent directories.
 */
package app.core;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator
{
    final SortedFileIterator owner;
    
    FileNameComparator(SortedFileIterator owner)
    {
        this.owner = owner;
    }

    public int compareNames(File f1, File f2){
        return f1.getName().compareTo(f2.getName());
    }
    
    @Override
    public int compare(Object arg0, Object arg1)
    {
        // Both arguments are cast to File, so any other type throws ClassCastException.
        return compareNames((File) arg0, (File) arg1);
    }
}
