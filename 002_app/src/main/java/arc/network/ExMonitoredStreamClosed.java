/*
 * Signals, as an IOException, that a monitored stream has been closed.
 */
package arc.network;

import java.io.IOException;

public class ExMonitoredStreamClosed extends IOException
{
 public ExMonitoredStreamClosed(String msg)
 { super(msg);
 }
}
