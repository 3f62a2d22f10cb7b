package arc.network.secure;

import java.security.cert.CertificateException;

/**
  * The trust store has no certificates available.
  */
public class ExEmptyTrustStore extends CertificateException
{
  public ExEmptyTrustStore()
  {
    super("KeyStore contains no trusted certificates");
  }
}
