/*
 * Holds at most one file. get(0) returns it and any other index returns null, while take hands it
 * out once and leaves the holder empty.
 */
package xpath;

import java.io.File;

public class FileHolder implements FileArgs, Cloneable {
	
	private File file;

	public FileHolder (File file){
		this.file = file;
	}
	
	@Override
	public boolean hasFile(){
		if (this.file == null){return false;}
		return true;
	}
	
	@Override
	public File take(){
		if (this.file == null){return null;}
		File file = this.file;
		this.file = null;
		return file;
	}
	
	@Override
	public File get(int index) {
		if (index==0) return this.file;
		else return null;
	}
	
	
	@Override
	public void set (File file) {/* do nothing */}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
