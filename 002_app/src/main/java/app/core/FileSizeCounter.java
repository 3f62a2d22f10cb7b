/*
 * A file filter that accepts nothing but, when quiet mode is on, adds each regular file's length
 * to the owning sink's fileBytes.
 */
package app.core;

import java.io.File;

class FileSizeCounter implements FileAcceptor {
    FileSizeCounter(TaskTrackingSink owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(File f) {
        if (this.owner.options.isQuiet() && f.isFile()) {
            this.owner.fileBytes += f.length();
        }
        return false;
    }

    final TaskTrackingSink owner;
}
