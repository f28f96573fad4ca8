package com.zenroro.locket.photo.frame.couple.billing;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated IabResult (an error). To get the IAB result that caused this exception to be thrown, call
 * {@link #getResult()}.
 */
public class IabException extends Exception {
  IabResult result;

  /**
   * The IabResult built here appends the response description to the message.
   */
  public IabException(int response, String message) {
    this(new IabResult(response, message));
  }

  public IabException(int response, String message, Exception cause) {
    this(new IabResult(response, message), cause);
  }

  public IabException(IabResult r) {
    this(r, null);
  }

  /**
   * The exception's message is the result's message, so both report the same text.
   */
  public IabException(IabResult r, Exception cause) {
    super(r.getMessage(), cause);
    result = r;
  }

  /*
   * Return the IAB result (error) that this exception signals.
   */
  public IabResult getResult() {
    return result;
  }
}
