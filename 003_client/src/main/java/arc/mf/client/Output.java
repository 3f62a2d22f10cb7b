package arc.mf.client;

/**
 * An output (attachment) of a service reply: its MIME type and size, as the reply describes it.
 */
public class Output {

	private final String _type;
	private final long _size;

	public Output(String type, long size) {
		_type = type;
		_size = size;
	}

	public String type() {
		return _type;
	}

	public long size() {
		return _size;
	}

}
