/*
 * Reads the agent's rendezvous file: a big-endian int port, optionally followed by an int process
 * id.
 */
package xpath;

import app.core.RendezvousInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class RendezvousReader
{
	private File file;

	// ================================================================================
	// Construction
	// --------------------------------------------------------------------------------
	
	public RendezvousReader(File file)
	{
		this.file= file;
	}

	// ================================================================================
	// Methods
	// --------------------------------------------------------------------------------
	
	public RendezvousInfo readRendezvous()
	{
		System.out.println("DTI: Checking rendezvous file: "+file.getAbsolutePath());
		
		if ( ! file.exists() )
		{
			System.out.println("DTI: Rendezvous file not found: "+file.getAbsolutePath());
			return null;
		}
		try
		{
			DataInputStream dis= new DataInputStream( new FileInputStream(file) );
			try
			{
				int port= dis.readInt();
				int pid= -1;
				// With fewer than four bytes after the port, the pid stays -1, so a 4-byte file
				// still yields a rendezvous.
				if ( dis.available() >= 4 )
				{
					pid= dis.readInt();
				}	
				RendezvousInfo rv= new RendezvousInfo(port, pid);
				return rv;
			}
			finally
			{
				dis.close();
			}
		}
		catch (Throwable e)
		{
			// Any failure, such as a file shorter than four bytes ending in EOFException, is
			// logged and returns null instead of throwing.
			System.out.println("DTI: Rendezvous read error: "+file.getAbsolutePath()+": "+e.getMessage());
		}
		return null;
	}
}
