package xpath;

import java.io.IOException;

/** The interface defines a function that takes long input and returns long output. */
public interface LongTransform {
	public long transform(long pos) throws IOException;
}
