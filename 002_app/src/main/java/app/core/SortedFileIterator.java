/*
 * Walks a directory listing in name order and tracks which entries have been consumed by their
 * array index. The constructor lists the files and sorts them with FileNameComparator. next moves
 * the position past visited entries, and markVisited records an index so that later next and
 * hasUnvisited calls skip it. fileAt peeks at an entry relative to the current position.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortedFileIterator implements FileCursor, Cloneable
{

    private File[] files;

    private int position = 0;

    /**
     * Holds Integer indices into files, not File objects, so contains depends on int autoboxing
     * and each lookup scans the list.
     */
    private List visited;

    public SortedFileIterator(File source)
    {
        // Get the listing
        files = FileUtils.listFiles(source);

        // Initialise the visited
        visited = new ArrayList();

        // Sort the array
        Arrays.sort(files, 0, files.length, new FileNameComparator(this));
    }

    @Override
    public File fileAt(int i)
    {
        // The offset is relative to position: with position 2 and i 1 this returns files[3], or
        // null past the end.
        if ((position + i) < files.length)
        {
            return files[position + i];
        }

        return null;
    }

    @Override
    public boolean hasUnvisited()
    {
        // move past the files a group has taken: the current file is unvisited
        while (position < files.length && visited.contains(position))
        {
            position++;
        }

        // After the skip above, position is either at the end or at an unvisited index, so this
        // loop returns true on its first step or not at all.
        for (int i = position; i < files.length; i++)
        {
            if (!visited.contains(i))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public File next()
    {
        File f;

        while (position < files.length)
        {
            f = files[position++];

            if (isVisited(f))
            {
                continue;
            }

            return f;
        }

        return null;
    }

    @Override
    public boolean isVisited(File l)
    {
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].equals(l) && visited.contains(i))
            {
                return true;
            }
        }

        return false;
    }

    private void markIndexVisited(int index)
    {
        if (!visited.contains(index))
        {
            visited.add(index);
        }
    }

    @Override
    public void markVisited(File value)
    {
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].equals(value))
            {
                markIndexVisited(i);
                break;
            }
        }
    }

    @Override
    public void addFile(File file)
    {
        File[] fileDupe = new File[files.length + 1];
        // Appended after the sort, so the new file sits last whatever its name.
        fileDupe[files.length] = file;

        System.arraycopy(files, 0, fileDupe, 0, files.length);

        files = fileDupe;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
