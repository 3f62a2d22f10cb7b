/*
 * Makes sure an agent process is running and records its rendezvous ports. doWork first asks
 * AgentSupervisor for an existing rendezvous. If there is none, it checks that the agent jar's
 * location is writable, downloads the jar when the server copy is newer than the time saved in the
 * info file, starts the supervisor and polls for about thirty seconds. Callers read the outcome
 * afterwards through getPort, getErrorMessage and isUnavailable, and another thread can end the
 * wait early with signal. Download failures are rethrown unchecked, so the task base records them
 * and rethrows them to the joining thread.
 */
package xpath;

import app.core.RendezvousInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Properties;
import app.core.Clock;

public class AgentLaunchTask extends AgentTask
{

	private String		downloadUrl;
	/**
	 * Rendezvous found by doWork; it stays null when no agent could be reached or when a signal
	 * ended the wait first.
	 */
	private RendezvousInfo		port;
	/**
	 * Set only when the polling loop runs out without finding a rendezvous.
	 */
	private String		errorMessage;
	private boolean		signaled;
	private Proxy		proxy;
	private String		cookie;
	/**
	 * Set when the jar location cannot be written; nothing is then downloaded or started.
	 */
	private boolean		unavailable;


	public AgentLaunchTask (String downloadUrl, Proxy proxy)
	{
		this.downloadUrl = downloadUrl;
		this.port = null;
		this.proxy = proxy;
		this.errorMessage = null;
		this.signaled = false;
	}


	@Override
	protected String doWork ()
	{
		System.out.println("Launch agent: retrieving port");
		RendezvousInfo rendezvous = AgentSupervisor.getRendezvous();
		System.out.print("Launch agent: " + this.downloadUrl + " on port: ");
		if (rendezvous == null)
		{
			System.out.println("<not running>");
		}
		else
		{
			System.out.println(rendezvous.getInsecurePort() + " (insecure), " + rendezvous.getSecurePort() + " (secure)");
		}
		// An agent that is already running is used as it is, with no download check.
		if (rendezvous != null) { this.port = rendezvous; return null; }

		File exeFile = AgentPaths.findAgentJar();
		// Writability is probed before any download, so a read-only location stops the task
		// quietly instead of failing every download attempt.
		if (!ensureWritable(exeFile))
		{
			this.unavailable = true;
			return null;
		}

		// Throws if the jar cannot be obtained, so the supervisor is only started once a usable
		// jar is in place.
		downloadIfNeeded();
		AgentSupervisor.startSupervisor(false, true);

		// We need to make sure that the process had a chance to start up:
		int failed = 30;
		// The do-while body runs with failed = 30, 29, ..., 1 and stops when the decrement reaches
		// 0, so there are at most 30 sleeps of 1000 ms, about 30 seconds.
		int period = 1000;
		rendezvous = AgentSupervisor.getRendezvous();
		do
		{
			// A signal ends the wait early with whatever rendezvous is at hand, which may be null,
			// and sets no error message.
			if (rendezvous != null || this.isSignaled()) { this.port = rendezvous; return null; }
			try
			{
				Thread.sleep(period);
			}
			catch (Throwable t)
			{
				System.out.println("Sleep error: " + t.getClass());
			}
			rendezvous = AgentSupervisor.getRendezvous();
			if (rendezvous != null) { this.port = rendezvous; return null; }
			System.out.println("DTI: PORT (" + failed + "): <not running>");
		}
		while (--failed > 0);

		// The two messages tell apart a process that died from one that runs but never published
		// its ports.
		if (!AgentSupervisor.isAgentRunning())
			this.errorMessage = "Agent process has inexplicably terminated";
		else
			this.errorMessage = "Agent process is running, but cannot obtain port number";

		// The rendezvous is null here, so callers must check getPort for null.
		this.port = rendezvous;
		return null;
	}


	private void downloadIfNeeded ()
	{
		File		exeFile;
		String		fileUrl;

		exeFile = AgentPaths.findAgentJar();
		File origin = AgentPaths.getInfoFile();

		// Every system property is printed to standard output before the download check.
		Properties props = System.getProperties();
		for (Object key : props.keySet())
		{
			System.out.println("Property: " + key + " = " + props.get(key));
		}

		try
		{
			// This exception is caught below and rethrown unchecked, ending the task with an
			// error.
			if (this.downloadUrl == null) throw new Exception("Agent executable does not exist .. not supplied with a download path!");

			// The time parameter makes every request URL distinct.
			fileUrl = this.downloadUrl + "?time=" + Clock.now();
			if (isUpToDate(fileUrl, exeFile, origin)) return;
			// tries counts from 0, so downloads are attempted with tries 0 to 9 and the tenth
			// failure throws.
			int retries = 10;
			int tries = 0;
			while (true)
			{
				if (tries == retries) throw new Exception("Could not manage to download agent file from server after " + retries + " attempt(s)");
				System.out.println("Downloading file " + this.downloadUrl + " to " + exeFile + " attempt (" + tries + ")..");
				if (downloadAgent(fileUrl, exeFile, origin)) break;
				++tries;
			}
			System.out.println("Downloaded successfully..");
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}


	private boolean isUpToDate (String urlStr, File localFile, File origin) throws MalformedURLException
	{
		System.out.println("Checking if have current version...");
		// A missing jar or a missing info file always forces a download.
		if (!localFile.exists()) return false;
		if (!origin.exists()) return false;
		URL url = new URL(urlStr);
		try
		{
			URLConnection urlConn = url.openConnection();
			urlConn.setUseCaches(false);
			if (this.cookie != null) urlConn.setRequestProperty("Cookie", this.cookie);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(false);
			// Opening the input stream sends the request, so the response headers are available;
			// the body is never read.
			InputStream inStream = urlConn.getInputStream();
			try
			{
				// URLConnection gives 0 when the server sends no Last-Modified header, so any
				// stored time then counts as current.
				long lastModified = urlConn.getLastModified();
				DataInputStream din = new DataInputStream(new FileInputStream(origin));
				try
				{
					// The info file holds one long, the server time saved after the last
					// successful download. Example: stored 1000 and server 2000 gives false and a
					// new download.
					long current = din.readLong();
					if (current < lastModified)
					{
						System.out.println("    Found later version: [local=" + new Date(current) + ", server=" + new Date(lastModified) + "]");
						return false;
					}
					System.out.println("    Have current (or later) version: [local=" + new Date(current) + ", server=" + new Date(lastModified) + "]");
					return true;
				}
				finally
				{
					din.close();
				}
			}
			finally
			{
				inStream.close();
			}
		}
		catch (Throwable t)
		{
			// All fail cases result in false:
			return false;
		}
	}


	private boolean ensureWritable (File target)
	{
		try
		{
			// Missing parent folders are created first; a file with no parent makes this throw and
			// return false.
			target.getParentFile().mkdirs();
			if (target.exists())
			{
				return target.canWrite();
			}
			else
			{
				try
				{
					// When the jar does not exist yet, an empty file is created as a probe and
					// always deleted again, even if closing it fails.
					new FileOutputStream(target).close();
				}
				finally
				{
					FileUtils.deleteQuietly(target);
				}
				return true;
			}
		}
		catch (Throwable t)
		{
			return false;
		}
	}


	private boolean downloadAgent (String urlStr, File localFile, File origin)
	{
		System.out.println("Downloading agent: " + this.downloadUrl);
		try
		{
			URL url = new URL(urlStr);
			URLConnection urlConn = null;

			try
			{
				// The proxy is used only for the download itself.
				if (this.proxy == null)
				{
					urlConn = url.openConnection();
				}
				else
				{
					urlConn = url.openConnection(proxy);
				}

				urlConn.setUseCaches(false);
				if (this.cookie != null) urlConn.setRequestProperty("Cookie", this.cookie);
				urlConn.setDoInput(true);

				// URLConnection gives -1 when the length is unknown; the copy loop then reads
				// until end of stream.
				int contentLength = urlConn.getContentLength();
				long lastModified = urlConn.getLastModified();
				System.out.println("Download length = " + contentLength);

				InputStream inStream = urlConn.getInputStream();
				try
				{
					// The server may send a hex checksum of the file in this header; without it no
					// check is done.
					String check = urlConn.getHeaderField("arc.check.sum");
					if (check != null)
					{
						System.out.println("Source check sum: " + check);
					}

					localFile.getParentFile().mkdirs();
					FileOutputStream outStream = null;
					try
					{
						outStream = new FileOutputStream(localFile);
					}
					catch (FileNotFoundException e)
					{
						// A jar that cannot be opened for writing counts as a failed attempt, and
						// the caller tries again.
						return false;
					}

					try
					{
						byte[] buffer = new byte[1024];
						int left = contentLength;
						// With a known length, a body of 3000 bytes read as 1024, 1024 and 952
						// brings left to 0 and ends the loop.
						while (contentLength < 0 || left > 0)
						{
							int count = inStream.read(buffer);
							if (count == -1)
							{
								// An early end of stream with a known length leaves a partial
								// file, so it is deleted and the attempt fails.
								if (contentLength < 0) break;
								outStream.close();
								FileUtils.deleteQuietly(localFile);
								return false;
							}
							if (count > 0)
							{
								outStream.write(buffer, 0, count);
								left -= count;
							}
						}
						if (left > 0) throw new Exception("Did not read all of the data: expected " + contentLength + ", but read " + (contentLength - left));
						outStream.close();
					}
					catch (Throwable t)
					{
						t.printStackTrace();
						outStream.close();
						FileUtils.deleteQuietly(localFile);
						return false;
					}

					if (check != null)
					{
						// Verify that check sums are equal:

						long expected = Long.parseLong(check, 16);
						long found = Crc32Checksum.checksum(localFile);
						// The header is parsed as hex, so "ff" must match a CRC of 255; on a
						// mismatch the file is deleted and the attempt fails.
						if (found != expected)
						{
							System.out.println("Download error: check sums do not match. Expected: " + check + ", but found: " + Long.toHexString(found));
							FileUtils.deleteQuietly(localFile);
							return false;
						}
					}
				}
				finally
				{
					inStream.close();
				}

				// The server time is saved only after a complete and verified download, so
				// isUpToDate compares against the jar actually on disk.
				DataOutputStream dout = new DataOutputStream(new FileOutputStream(origin));
				try
				{
					dout.writeLong(lastModified);
				}
				finally
				{
					dout.close();
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace();
				// Any failure inside the attempt, a bad checksum header included, gives false, so
				// downloadIfNeeded retries.
				return false;
			}
			return true;
		}
		catch (Throwable t)
		{
			// Only building the URL and the first message sit outside the inner try, so a
			// malformed URL ends the task instead of being retried.
			throw sneakyThrow(t);
		}
	}


	/**
	 * doWork sets this on the runner thread; read it after join or getResult so the value is
	 * complete.
	 */
	public RendezvousInfo getPort ()
	{
		return this.port;
	}


	public String getErrorMessage ()
	{
		return this.errorMessage;
	}


	/**
	 * The page's cookie, sent with the requests for the agent's jar.
	 */
	public void setCookie (String cookie)
	{
		this.cookie = cookie;
	}


	public boolean isUnavailable ()
	{
		return this.unavailable;
	}


	@Override
	public String getTaskName ()
	{
		return "agent-launch";
	}


	/**
	 * Synchronized so a flag set from another thread is seen by the polling loop in doWork.
	 */
	public synchronized void signal ()
	{
		this.signaled = true;
	}


	public synchronized boolean isSignaled ()
	{
		return this.signaled;
	}


	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable t) throws T
	{
		// The cast is unchecked and erased, so a checked throwable passes through unwrapped; the
		// declared return type lets callers write throw sneakyThrow(t).
		throw (T) t;
	}
}
