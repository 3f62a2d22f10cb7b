/*
 * Contract for pairing two files into a list whose element type is not fixed.
 */
package xpath;

import java.io.File;
import java.util.List;

public interface FilePairMatcher {
	
	public List pairFiles (File left, File right);

}
