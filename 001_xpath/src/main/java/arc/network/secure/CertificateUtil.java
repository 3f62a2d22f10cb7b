/*
 * Compiles a PEM certificate-block pattern once at class load and declares an unchecked exception
 * type.
 */
package arc.network.secure;

import java.util.regex.Pattern;

public class CertificateUtil
{
  // Matches PEM-encoded certificate blocks.
  private static final Pattern PEM_PATTERN;
  
  static
  {
    // (?s) lets .+? cross line breaks, and the lazy match ends at the first END marker, so
    // adjacent blocks match separately.
    PEM_PATTERN = Pattern.compile(String.format("(?s)%s.+?%s|%s.+?%s|%s.+?%s",
      "-----BEGIN CERTIFICATE-----", "-----END CERTIFICATE-----",
      "-----BEGIN TRUSTED CERTIFICATE-----", "-----END TRUSTED CERTIFICATE-----",
      "-----BEGIN X509 CERTIFICATE-----", "-----END X509 CERTIFICATE-----"
    ));
  }

	/**
	  * For when the certificates cause problems.
	  */
	public static class ExCertificateProblem extends RuntimeException {};
}
