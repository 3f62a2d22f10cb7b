package arc.network;

import java.io.IOException;

/**
  * A monitored stream has been closed.
  */
public class ExMonitoredStreamClosed extends IOException { };
