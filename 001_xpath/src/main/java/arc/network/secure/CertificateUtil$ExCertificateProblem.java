package arc.network.secure;

/**
  * For when the certificates cause problems.
  */
public class CertificateUtil$ExCertificateProblem extends RuntimeException {};
