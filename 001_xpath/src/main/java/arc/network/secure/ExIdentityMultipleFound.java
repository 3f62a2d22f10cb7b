package arc.network.secure;

/**
  * More than one identity was found.
  */
public class ExIdentityMultipleFound extends RuntimeException {};
