package arc.network.secure;

/**
  * An identity was invalid.
  */
public class ExIdentityInvalidType extends RuntimeException {};
