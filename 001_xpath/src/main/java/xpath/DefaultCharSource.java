/*
 * Supplies a fixed built-in password, returning one shared static array on every call.
 */
package xpath;

public class DefaultCharSource implements PasswordSource 
{
    private static final char[] DEFAULT_CHARS = new char[] {'z'};
    
    @Override
    public char[] getPassword() 
    {
        return DEFAULT_CHARS;
    }
}
