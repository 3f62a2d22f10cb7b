/*
 * Task that asks ProxyAuthentication whether the given URL needs proxy authentication and stores
 * the answer; waitForCompletion returns that answer as is, which is false until execute has run.
 */
package xpath;

public class ProxyAuthTask extends Task2{
	
	private String url;
	
	private boolean authenticated;
	
	public ProxyAuthTask(String url) {
		this.url = url;
		this.authenticated = false;
	}

	@Override
    public String describe() {
        return "require-proxy-authentication";
    }
	
	@Override
	protected String execute() {
		 this.authenticated = ProxyAuthentication.isRequired(url);
		 return null;
	}
	
	public boolean waitForCompletion() {
		return this.authenticated;
		
	}

}
