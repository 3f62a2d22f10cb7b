package arc.network.secure;

/**
  * Trust does not exist.
  */
public class ExTrustNotFound extends RuntimeException {};
