package com.drabenix.util;

/**
 * Makes the ids that identify client requests.
 */
public interface RequestGenerator {

  public RequestID generateRequestId();
}
