package com.drabenix.util;

/**
 * <p>Description: Default implementation of a request generator.</p>
 */
public class DefaultRequestGenerator implements RequestGenerator {

  /**
   * This counter is shared by every instance. The first id issued is "1000".
   */
  private static long id = 1000;

  /**
   * Generates a request id.
   * Note: This implementation is rather lame in that it doesn't guarantee
   * uniqueness across processes or instantiations of this object.
   * @return A request id that identifies a client request.
   */
  public RequestID generateRequestId() {
    // The counter is shared by every instance, so the lock is the class.
    synchronized (DefaultRequestGenerator.class) {
      RequestID rid =new RequestID(Long.toString(id++));
      return rid;
    }
  }
}
