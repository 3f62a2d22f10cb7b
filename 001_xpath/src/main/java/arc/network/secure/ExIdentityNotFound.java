package arc.network.secure;

/**
  * The identity wasn't found.
  */
public class ExIdentityNotFound extends RuntimeException
{
  public ExIdentityNotFound()
  {
    super("There are no identities available.");
  }
};
