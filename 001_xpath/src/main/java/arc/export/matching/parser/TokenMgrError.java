package arc.export.matching.parser;

public class TokenMgrError extends Error
{
   public String getMessage()
   {
      return super.getMessage();
   }
}
