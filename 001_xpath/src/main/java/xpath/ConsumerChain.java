/*
 * Holds an ordered list of constructs and picks the first enabled one that matches a file. The
 * name-only constructor builds a chain whose sole entry is a final catch-all. The full constructor
 * copies the given consumers and appends a non-final directory construct at the end.
 * findFirstMatch scans in list order, so earlier entries take priority.
 */
package xpath;

import arc.file.matching.FileSystemCompiler;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class ConsumerChain {
	
	public static ConsumerChain defaultChain = new ConsumerChain ("default", "Consumes all files");
	
	private String name;
	private String description;
	private List consumers;
	private List exclusions;
	
	
	public ConsumerChain(String name, String description){
		super();
		
		this.name = name;
		this.description = description;
		
		
		this.consumers  = new Vector();
		this.exclusions = null;
		
		Construct matcher = new MatchAllConstruct (null);
		matcher.setFinal (Boolean.valueOf(true));
		
		this.consumers.add (matcher);
	}
	
	public ConsumerChain(String name, String description, List exclusions, List consumers){
		super();
		
		this.name = name;
		this.description = description;
		
		
		this.exclusions = exclusions;
		
		this.consumers  = consumers == null ? 
				          new Vector () : new Vector (consumers);

		// Because this is appended after the caller's entries, and copy passes the existing list
		// back in, every copy() adds one more directory construct to the end.
		Construct matcher = new DirectoryConstruct (null);
		matcher.setFinal (Boolean.valueOf(false));
		
		this.consumers.add (matcher);
	}
	
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List getExclusions() {
		if (exclusions == null){return null;}
		return Collections.unmodifiableList(exclusions);
	}
	

	public List getConsumers() {
		return Collections.unmodifiableList(consumers);
	}
	
	public ConsumerChain copy ()
	{
		return new ConsumerChain (this.getName(), this.getDescription(), this.getExclusions(), this.getConsumers());
	}
	
	public Construct findFirstMatch (FileSystemCompiler compiler, 
						             FileArgs           fileArgs){
		
		
		Construct construct = null;
		for (int n=0; n<consumers.size(); n++){
			construct = (Construct) consumers.get (n);
			// Returns null when no enabled construct matches. In a chain built by the name-only
			// constructor, the catch-all matches every file whenever it is enabled.
			if (construct.isEnabled() && construct.matches (compiler, fileArgs)) return construct;
		}
		
		return null;
		
	}
}
