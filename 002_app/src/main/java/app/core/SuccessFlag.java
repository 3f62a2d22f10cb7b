package app.core;

/**
 * Boolean flag used to indicate whether a write operation has succeeded.
 */
public class SuccessFlag {
	
	//-------------------------------------------------------------------------
	// Attributes
	//-------------------------------------------------------------------------
	
	private boolean success = false;
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
	
	public boolean isSuccess() {
		return this.success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}

}
