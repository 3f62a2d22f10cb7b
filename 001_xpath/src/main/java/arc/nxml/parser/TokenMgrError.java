/*
 * Unchecked Error with no message; getMessage just defers to Error's own.
 */
package arc.nxml.parser;

public class TokenMgrError extends Error
{
   public TokenMgrError()
   {
   }

   @Override
   public String getMessage()
   {
      return super.getMessage();
   }

}
