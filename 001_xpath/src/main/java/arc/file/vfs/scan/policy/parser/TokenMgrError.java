/*
 * Lexer error whose getMessage returns the inherited message unchanged.
 */
package arc.file.vfs.scan.policy.parser;

public class TokenMgrError extends java.lang.Error {
	public String getMessage() {
		String ret = super.getMessage();
		
		return ret;
	}
}
