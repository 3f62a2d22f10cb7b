package xpath;

import arc.mf.applet.dti.job.Job;
import arc.xml.XmlDocMaker;
import arc.xml.XmlWriter;

import java.io.File;
import java.io.IOException;

/**
 * Job to count the files (optionally only the readable ones) and their total size under a
 * file or directory.
 */
public class CountFilesTask extends JobCommand {

	private File top;
	private boolean readable;

	private boolean cancelRequested;
	private long fileCount;
	private long directoryCount;
	private long totalSize;

	public CountFilesTask(File top, boolean readable) {
		this.top = top;
		this.readable = readable;
		this.cancelRequested = false;
	}

	@Override
	public String getType() {
		return readable ? "count-readable-files" : "count-files";
	}

	@Override
	public String describe() {
		return getType() + ": " + top;
	}

	@Override
	public synchronized void terminate() {
		cancelRequested = true;
		if (getState() == JobState.WAITING || getState() == JobState.EXECUTING) {
			setState(JobState.TERMINATING);
		}
	}

	private synchronized boolean isCancelRequested() {
		return cancelRequested;
	}

	@Override
	public synchronized void writeProgress(XmlWriter w) throws XmlDocMaker.ExNoRootNode, IOException {
		w.writeLongElement("nb-files", fileCount);
		w.writeLongElement("nb-directories", directoryCount);
		w.writeLongElement("size", totalSize);
	}

	@Override
	protected String execute() {
		setState(JobState.EXECUTING);
		try {
			count(top);
			setState(JobState.COMPLETED);
		} catch (Job.ExTerminated e) {
			setState(JobState.TERMINATED);
		} catch (Throwable e) {
			fail(e);
			throw e;
		}
		return null;
	}

	private void count(File f) throws Job.ExTerminated {
		if (isCancelRequested()) {
			throw new Job.ExTerminated();
		}
		if (f.isDirectory()) {
			synchronized (this) {
				directoryCount++;
			}
			File[] children = f.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				count(children[i]);
			}
		} else if (f.isFile() && (!readable || f.canRead())) {
			synchronized (this) {
				fileCount++;
				totalSize += f.length();
			}
		}
	}
}
