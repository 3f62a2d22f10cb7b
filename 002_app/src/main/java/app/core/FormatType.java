/*
 * Lists the metadata formats that a parser can be created for.
 */
package app.core;

public enum FormatType
{
    XML, SHELL;
    
    public static FormatType[] copyValues()
    {
        // Hands out a separate copy of the constants array.
        return values().clone();
    }
    
}
