package arc.network.secure;

/**
  * More than one trust was found.
  */
public class ExTrustMultipleFound extends RuntimeException {};
