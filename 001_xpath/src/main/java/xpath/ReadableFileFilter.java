/*
 * File filter used by ListFilesTask that accepts only files this process can read.
 */
package xpath;

import java.io.File;
import java.io.FileFilter;

class ReadableFileFilter implements FileFilter {

	final ListFilesTask owner;
	
	ReadableFileFilter(ListFilesTask owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean accept(File file) {
		if(file.canRead()) {
			return true;
		} else {
			return false;
		}
	}
}
