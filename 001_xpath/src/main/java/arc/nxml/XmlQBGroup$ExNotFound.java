package arc.nxml;

/**
  * Node could not be found.
  */
public class XmlQBGroup$ExNotFound extends Throwable { }
