/*
 * Collects warnings, errors and fatal messages in the order they are added, keeps a separate count
 * per severity, and renders them all as one numbered string. Each add method tags its message with
 * level 1, 2 or 3 and goes through addMessage, which creates the list on first use. formatMessages
 * checks the counts to decide whether anything was logged before it reads the list.
 */
package xpath;

import java.util.Vector;

/**
 * Stores messages in a structured order, using java.util.Vector.
 */
public class ErrorLog
{

// INSTANCE DATA

    private int warningCount = 0;
    private int errorCount = 0;
    private int fatalCount = 0;

    /**
     * Stays null until the first message, so clear checks for null first and formatMessages relies
     * on the counts before it touches the list.
     */
    private Vector messages = null;

    public ErrorLog () { }

    public void clear ()
    {
        if (this.messages != null)
          {
            messages.clear ();
            // Counts are reset only when the list exists; without a list, no message was added, so
            // every count is still zero.
            warningCount = errorCount = fatalCount = 0;
          }
    }

    public void addWarning (String location, String text)
    {
        addMessage (new LogMessage(1, location, text));
        warningCount ++;
    }

    public void addError (String location, String text)
    {
        addMessage (new LogMessage(2, location, text));
        errorCount ++;
    }

    public void addFatal (String location, String text)
    {
        addMessage (new LogMessage(3, location, text));
        fatalCount ++;
    }

    public int getWarningCount ()
    {
        return warningCount;
    }

    public int getErrorCount ()
    {
        return errorCount;
    }

    public int getFatalCount ()
    {
        return fatalCount;
    }

    public String formatMessages ()
    {
        // ensure that we have some warnings or errors or fatal errors
        int warnings = getWarningCount ();
        int errors = getErrorCount ();
        int fatals = getFatalCount ();
        // Returns null rather than an empty string when nothing was logged.
        if ((warnings == 0) && (errors == 0) && (fatals == 0))
            return null;

        StringBuilder sb= new StringBuilder (1024);
        for (int i = 0; i < this.messages.size (); i ++)
          {
            LogMessage m = (LogMessage) this.messages.get (i);

            sb.append ("[");
            // Numbering starts at 1, so a third message at level 2 with location "loc" renders as
            // "[3, ERROR]: at loc: text ".
            sb.append (String.valueOf ((i + 1)));
            sb.append (", ");
            switch (m.getLevel ())
              {
                case 1 :
                  {
                    sb.append ("WARNING");
                    break;
                  }
                case 2 :
                  {
                    sb.append ("ERROR");
                    break;
                  }
                case 3 :
                  {
                    sb.append ("FATAL");
                    break;
                  }
              }
            sb.append ("]: ");

            if (m.getLocation () != null)
              {
                sb.append ("at ");
                sb.append (m.getLocation ());
                sb.append (": ");
              }
            sb.append (m.getText ());
            // Each entry ends with a space, so the result carries a trailing space.
            sb.append (" ");
          }

        return sb.toString ();
    }

    private void addMessage (LogMessage message)
    {
        if (this.messages == null)
            messages = new Vector ();
        messages.add (message);
    }

}
