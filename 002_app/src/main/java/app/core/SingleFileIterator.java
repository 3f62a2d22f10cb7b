package app.core;

import java.io.File;

/**
 * This class implements an iterator over a single file.
 */
public class SingleFileIterator implements FileCursor, Cloneable {

	private File file;
	
	public SingleFileIterator(File file) {
		this.file = file;
	}
	
	/**
	 * Returns true if the file has not been taken yet
	 */
	@Override
	public boolean hasNext() {
		if (this.file == null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the current file and removes it
	 */
	@Override
	public File next() {
		if (this.file == null) {
			return null;
		}
		
		File file = this.file;
		this.file = null;
		return file;
	}
	
	@Override
	public File fileAt(int delta) {
		if (delta == 0) {
			return this.file;
		}
		
		return null;
	}

	@Override
	public void add(File file) {
		
	}
	
	@Override
	public void remove(File file) {
		
	}
	
	@Override
	public boolean contains(File file) {
		return false;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
