package arc.network;

/**
  * Data corruption in a stream.
  */
public class ExCorrupt extends Exception { }
