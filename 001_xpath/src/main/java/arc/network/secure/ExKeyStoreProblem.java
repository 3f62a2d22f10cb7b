package arc.network.secure;

/**
  * There was a problem trying to manage the keystore. 
  */
public class ExKeyStoreProblem extends RuntimeException
{
  public ExKeyStoreProblem(String message, Throwable cause)
  {
    super(message, cause);
  }
}
