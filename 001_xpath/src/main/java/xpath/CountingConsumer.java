/*
 * Handler that only counts handle calls; count starts at zero, handle always returns false, and
 * close does nothing.
 */
package xpath;

public class CountingConsumer implements ConsumeHandler {
	
	
	private long count;
	
	public CountingConsumer(){
		this.count = 0;
	}
	
	public long getCount(){
		return this.count;
	}

	@Override
	public boolean handle (Construct construct,
			               String pathSpec, 
			               ConsumeOptions options,
			               ConsumeContext consumeContext){
		this.count++;
		return false;
	}

	

	@Override
	public void close() {
	}

}
