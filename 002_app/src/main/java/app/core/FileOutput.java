package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * An output stream that writes (replaces) a file.
 */
public class FileOutput extends FileOutputStream {

    public FileOutput(File file) throws FileNotFoundException {
        super(file);
    }
}
