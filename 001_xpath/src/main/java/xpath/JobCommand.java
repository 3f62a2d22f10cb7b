package xpath;

import arc.mf.applet.dti.job.Job;
import arc.xml.XmlDocMaker;
import arc.xml.XmlWriter;

import java.io.IOException;
import java.util.Date;

/**
 * A command that the page follows as a job: its state, when it was created and the error that
 * ended it.
 */
public abstract class JobCommand extends Command implements Job {

	private JobState state = JobState.WAITING;
	private final Date created = new Date();
	private Throwable error;

	@Override
	public Date getCreationTime() {
		return created;
	}

	@Override
	public synchronized JobState getState() {
		return state;
	}

	protected synchronized void setState(JobState state) {
		this.state = state;
	}

	/**
	 * The job ends in error.
	 */
	protected synchronized void fail(Throwable e) {
		this.error = e;
		this.state = JobState.ERROR;
	}

	/**
	 * Writes the error that ended the job, if any.
	 */
	protected synchronized void writeError(XmlWriter w) throws XmlDocMaker.ExNoRootNode, IOException {
		if (error != null) {
			w.writeStartElement("error");
			w.writeTextElement("type", error.getClass().getName());
			w.writeTextElement("message", error.getMessage());
			w.endElement();
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
