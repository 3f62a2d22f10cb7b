/*
 * Prints one line per call and flushes it, synchronized so callers sharing a printer cannot
 * interleave their lines.
 */
package xpath;

import java.io.PrintStream;

public class LinePrinter
{
    private PrintStream out;
    
    public LinePrinter (PrintStream out)
    {
        this.out = out;
    }
    
    public synchronized void printLine (String message)
    {
        out.println (message);
        out.flush ();
    }
}
