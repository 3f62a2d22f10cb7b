/*
 * Fills a static token-mask table once at class load and declares LookaheadSuccess, an Error that
 * only code inside XPathParser can construct.
 */
package arc.nxml.parser;

public class XPathParser
{
    private static int[] tokenMasks;
    static
    {
        initTokenMasks();
    }

    private static void initTokenMasks()
    {
        tokenMasks = new int[] {524288, 524288, 524288, 4457472, 1048576, 4194304, 64, 32, 258048, 768 };
    }

	final static class LookaheadSuccess extends Error
	{
	    private LookaheadSuccess()
	    {
	    }
	}
}
