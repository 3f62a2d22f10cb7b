package arc.network.secure;

/**
  * An trust was invalid.
  */
public class ExTrustInvalidType extends RuntimeException {};
