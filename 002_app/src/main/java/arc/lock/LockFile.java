/*
 * Holds an exclusive lock on the first byte of a file through an open RandomAccessFile. tryLock2
 * returns false if another holder has the lock, and unlock releases the lock, closes the file and
 * deletes it.
 */
package arc.lock;

import app.core.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class LockFile
{
	private File file;
	private RandomAccessFile raf;
	private FileLock lock;

	public LockFile( File f ){ file=f; raf=null; lock=null; }

	public synchronized boolean tryLock2() throws LockFile.ExAlreadyLocked, IOException
	{
		if ( raf != null ) throw new LockFile.ExAlreadyLocked(file);
		raf=new RandomAccessFile(file,"rw");
		// If the lock comes back null or any error is thrown, raf is closed and reset so a later
		// call can retry.
		try { if ( (lock=raf.getChannel().tryLock(0,1,false)) == null ) { raf.close(); raf=null; return false; } }
		catch( Throwable t ) { raf.close(); raf=null; throw t; }
		file.deleteOnExit();
		return true;
	}

	public synchronized void unlock() throws IOException
	{
		if ( raf == null ) return;
		lock.release();
		raf.close();
		FileUtils.deleteQuietly(file);
		raf=null;
	}

	public static class ExAlreadyLocked extends Throwable
	{ public ExAlreadyLocked( File f ){ super("Already locked: "+f.getAbsolutePath()); } }
}
