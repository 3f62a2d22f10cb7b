package app.core;

import java.io.File;

/**
 * Filesystem entry kind used as a filter on directory scans.
 */
public enum FileKind {

    FILE,
    DIRECTORY,
    ALL;

    /** @return a snapshot array of all values. */
    public static FileKind[] all() {
        return (FileKind[]) values().clone();
    }

    /**
     * Resolves a kind from its name. Returns {@link #ALL} on {@code null},
     * {@link #DIRECTORY} for {@code "directory"} (any case) and
     * {@link #FILE} for any other string.
     */
    public static FileKind parse(String s) {
        if (s == null) return ALL;
        if (s.equalsIgnoreCase("directory")) return DIRECTORY;
        return FILE;
    }

    public boolean matches(File f) {
        switch (this) {
            case FILE: return f.isFile();
            case DIRECTORY: return f.isDirectory();
            default: return true;
        }
    }
}
