package app.text;

public class CertificateVerifyTask extends CommandHandler {

  

  /**
   * Erased cast lets checked exceptions escape undeclared; never actually returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
    throw (T) e;
  }

}
