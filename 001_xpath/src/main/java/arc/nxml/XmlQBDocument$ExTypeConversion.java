package arc.nxml;

/**
  * Thrown when a cast is attempted between incompatible types.
  */
public class XmlQBDocument$ExTypeConversion extends Throwable { }
