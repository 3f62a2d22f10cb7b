/*
 * Supplies the char array given at construction as the password, returning that same array
 * reference on every call.
 */
package xpath;

public class CharArrayHolder implements PasswordSource 
{
    private char[] chars;
   
    public CharArrayHolder(char[] chars)
    {
        this.chars = chars;
    }

    @Override
    public char[] getPassword() 
    {
        return(chars);
    }
}
