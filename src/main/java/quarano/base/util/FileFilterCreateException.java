package quarano.base.util;

public class FileFilterCreateException extends RuntimeException {

  /**
   * The cause is kept only in this field and is not passed to super, so getCause() returns null.
   * Use getRootCause().
   */
  private Throwable m_rootCause = null;

  public FileFilterCreateException() {
    super();
  }

  /**
   * @param msg
   *            message
   */
  public FileFilterCreateException(String msg) {
    super(msg);
  }

  /**
   * @param msg
   *            message
   * @param rootCause
   *            cause exception
   */
  public FileFilterCreateException(String msg, Throwable rootCause) {
    super(msg);

    this.m_rootCause = rootCause;
  }

  /**
   * @param rootCause
   *            cause exception
   */
  public FileFilterCreateException(Throwable rootCause) {
    // The message is taken from the cause, so a null rootCause throws NullPointerException.
    this(rootCause.getMessage(), rootCause);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Throwable#getMessage()
   */
  @Override
  public String getMessage() {
    return super.getMessage();
  }

  /**
   * rootCause 를 return 한다.
   *
   * @return cause exception
   */
  public Throwable getRootCause() {
    return this.m_rootCause;
  }
}
