package arc.file.matching.parser;

public class TokenMgrError extends java.lang.Error {

	public TokenMgrError() {
		super();
	}

	public String getMessage() {
		String ret = super.getMessage();
		
		return ret;
	}
}
