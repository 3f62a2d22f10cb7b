package arc.network.secure;

/**
  * The identity already exists.
  */
public class ExIdentityAlreadyExists extends RuntimeException {};
