/*
 * Supplies the password, as characters, used to open a key store file.
 */
package xpath;

public interface PasswordSource
{
	char[] getPassword();
}
