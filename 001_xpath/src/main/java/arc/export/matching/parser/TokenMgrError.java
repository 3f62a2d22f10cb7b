package arc.export.matching.parser;

public class TokenMgrError extends Error
{
   /** A lexical error: no token can start at the character. */
   static final int LEXICAL_ERROR = 0;

   /** An attempt to change to an invalid lexical state. */
   static final int INVALID_LEXICAL_STATE = 2;

   /** The reason, one of the constants above. */
   int errorCode;

   /** Where the error is (from 1). */
   int errorLine;
   int errorColumn;

   public TokenMgrError()
   {
   }

   public TokenMgrError(String message, int reason)
   {
      super(message);
      errorCode = reason;
   }

   /**
    * A lexical error at the given line and column, after the text errorAfter.
    */
   public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason)
   {
      this(LexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
      this.errorLine = errorLine;
      this.errorColumn = errorColumn;
   }

   protected static String LexicalError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar)
   {
      return ("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: " +
              (EOFSeen ? "<EOF> " : ("\"" + ParseException.escape(String.valueOf(curChar)) + "\"") + " (" + (int)curChar + "), ") +
              "after : \"" + ParseException.escape(errorAfter) + "\"");
   }

   public int getLine()
   {
      return errorLine;
   }

   public int getColumn()
   {
      return errorColumn;
   }

   public String getMessage()
   {
      return super.getMessage();
   }
}
