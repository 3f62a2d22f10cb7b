/*
 * Turns each path string into a File, so AssetImportTask can find the sources' common parent.
 */
package app.core;

import java.io.File;

class FileMapper implements Mapper {

    final AssetImportTask owner;

    FileMapper(AssetImportTask owner) {
        this.owner = owner;
    }

    public File toFile(String v) {
        return new File(v);
    }

    @Override
    public Object map(Object value) {
        return toFile((String) value);
    }
}
