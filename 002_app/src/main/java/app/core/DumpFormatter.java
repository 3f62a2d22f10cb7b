/*
 * Builds single log lines of the form [threadId threadName]:name:timestamp:LEVEL:text. The thread
 * part appears only when includeThread is set, and the name part only when name is non-null.
 * print, format and format2 all pass includeThread as true and delegate to formatLine.
 */
package app.core;

import java.io.PrintStream;
import java.text.SimpleDateFormat;

public class DumpFormatter
{
  private static boolean[] levelEnabled = { true, true, true, true, true, true, true, true, true };

  public static void print( PrintStream stream, int level, String text )
  {
    stream.println( formatLine( level, null, text, true ) );
  }

  public static String format( int level, String name, String text )
  {
    return format2( level, name, text );
  }

  public static String format2( int level, String name, String text )
  {
    return formatLine( level, name, text, true );
  }

  public static String formatLine( int level, String name, String text, boolean includeThread )
  {
    StringBuffer buffer = new StringBuffer( 1024 );

    if( includeThread )
    {
      Thread thread = Thread.currentThread();

      buffer.append( "[" );
      buffer.append( thread.getId() );
      buffer.append( " " );
      buffer.append( thread.getName() );
      buffer.append( "]" );
      buffer.append( ":" );
    }

    if( name != null )
    {
      buffer.append( name );
      buffer.append( ":" );
    }
    // A new SimpleDateFormat is made per call because that class is not thread-safe and this
    // method may run on any thread.
    buffer.append( new SimpleDateFormat( "dd-MMM-yyyy HH:mm:ss.SSS" ).format( Clock.now() ) );

    buffer.append( ":" );
    buffer.append( levelName( level ) );
    buffer.append( ":" );
    buffer.append( text );

    return buffer.toString();
  }

  private static String levelName( int level )
  {
    // Level numbers map to tags as 0 AUTH, 1 ERROR, 2 WARN and 3 INFO, up to 8 DEBUG; any other
    // number becomes UNKNOWN.
    switch( level )
    {
    case 0:
      return "AUTH";

    case 2:
      return "WARN";

    case 1:
      return "ERROR";

    case 3:
      return "INFO";

    case 4:
      return "IN";

    case 5:
      return "OUT";

    case 6:
      return "EXEC-TIME";

    case 7:
      return "NESTED";

    case 8:
      return "DEBUG";
    }

    return "UNKNOWN";
  }
}
