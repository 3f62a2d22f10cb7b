package app.core;

import java.io.File;
import java.util.List;

/**
 * This class is an iterator over a predetermined list of files.
 */
public class FileListIterator implements FileCursor, Cloneable {

	private int index = 0;
	private List files;
	
	/**
	 * Constructs a file iterator over a list
	 */
	public FileListIterator(List files) {
		this.files = files;
	}
	
	/**
	 * Returns true if there are more files
	 */
	@Override
	public boolean hasNext() {
		if (this.files == null) {
			return false;
		}
		
		if (this.index >= this.files.size()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the next file and advances past it
	 */
	@Override
	public File next() {
		if (this.files == null) {
			return null;
		}
		
		if (this.index >= this.files.size()) {
			return null;
		}
		
		return (File) this.files.get(this.index++);
	}
	
	/**
	 * Returns a file further down the list.
	 */
	@Override
	public File fileAt(int delta) {
		if (this.files == null) {
			return null;
		}
		
		int near = this.index + delta;
		if (near >= this.files.size()) {
			return null;
		}
		
		return (File) this.files.get(near);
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
