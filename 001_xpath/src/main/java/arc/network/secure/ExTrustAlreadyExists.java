package arc.network.secure;

/**
  * The trust already exists.
  */
public class ExTrustAlreadyExists extends RuntimeException {};
