package app.core;

import java.io.File;

// Interface for a class that filters by file.

public interface FileAcceptor {
    boolean accepts(File file);
}
