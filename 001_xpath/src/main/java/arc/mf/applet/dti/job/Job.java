package arc.mf.applet.dti.job;

import arc.xml.XmlDocMaker;
import arc.xml.XmlWriter;

import java.io.IOException;
import java.util.Date;

import xpath.JobState;

/**
 * A job: asynchronous work started by the applet, kept in the JobRegistry under a ticket
 * so that the page can ask for its state, describe it or terminate it.
 */
public interface Job {

	/**
	 * The kind of job (e.g. "import").
	 */
	String getType();

	/**
	 * When the job was created.
	 */
	Date getCreationTime();

	/**
	 * The current state of the job.
	 */
	JobState getState();

	/**
	 * Asks the job to stop.
	 */
	void terminate();

	/**
	 * Writes the job's progress into its description.
	 */
	void writeProgress(XmlWriter w) throws XmlDocMaker.ExNoRootNode, IOException;

	/**
	 * The registry's name for writeProgress.
	 */
	default void populate(XmlWriter w) throws XmlDocMaker.ExNoRootNode, IOException {
		writeProgress(w);
	}

	/**
	 * Thrown inside a job when it was asked to terminate.
	 */
	public static class ExTerminated extends Exception {
		public ExTerminated() {
			super("Job terminated");
		}
	}
}
