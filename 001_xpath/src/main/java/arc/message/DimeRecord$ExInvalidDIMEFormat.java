package arc.message;

public class DimeRecord$ExInvalidDIMEFormat extends Exception {
	
    public DimeRecord$ExInvalidDIMEFormat(String message) {
	super(message);
    }
	
}
