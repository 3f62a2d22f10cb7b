package app.core;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the outputs of a service call into the streams given, in order.
 */
public class OutputCollector extends ContentStreamHandler {

	private final List<OutputStream> outputs = new ArrayList<OutputStream>();
	private int maxOutputs;
	private int count;

	public OutputCollector() {
		super(0, 0);
	}

	/** Adds the stream that the next output is written to. */
	public void addOutput(OutputStream out) {
		outputs.add(out);
	}

	/** The most outputs asked of the server. */
	public void setMaxOutputs(int maxOutputs) {
		this.maxOutputs = maxOutputs;
	}

	@Override
	public int getMaxOutputs() {
		return maxOutputs;
	}

	/** The number of outputs received. */
	@Override
	public int getCount() {
		return count;
	}

	/** The stream of the output at the index, or null. */
	public OutputStream getOutput(int index) {
		return index < outputs.size() ? outputs.get(index) : null;
	}

	@Override
	protected void handle(ArchiveDirectory in, String contentType) throws Throwable {
		OutputStream out = getOutput(count++);
		if (out != null) {
			in.transferTo(out);
		}
	}
}
