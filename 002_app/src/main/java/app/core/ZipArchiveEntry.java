/*
 * Presents one java.util.zip entry as an archive entry. The directory flag and the name come from
 * the ZipEntry, whose name is its full path within the archive. The parent is the directory passed
 * in at construction.
 */
package app.core;

import java.util.zip.ZipEntry;

class ZipArchiveEntry implements ArchiveEntry2 {
    private ZipEntry entry;
    private ArchiveDirectory parent;

    public ZipArchiveEntry(ZipEntry entry,ArchiveDirectory parent) {
        this.entry=entry;
        this.parent=parent;
    }

    @Override
    public boolean isDirectory() {
        return entry.isDirectory();
    }

    @Override
    public String getName() {
        return entry.getName();
    }

    @Override
    public ArchiveDirectory getParent() {
        return parent;
    }
}
