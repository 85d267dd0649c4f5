package com.drabenix.util.nlog.monitor.util;

import com.drabenix.util.exception.ChainableException;

/**
 * This class only adds constructor to the ChainableException class. These constructors use the
 * constructor of ChainableException class in order to get a ChainableException which is used to keep
 * track of all the effective nested Exceptions.
 */

public class LogTableException extends ChainableException{
    /**
   * Construct a LogTableException with no detail message. This constructor simply calls the
   * constructor with no parameters of the ChainableException class.
   */
  public LogTableException() {
    super();
  }//constructor()

  /**
   * Construct a LogTableException with the given detail message and a parent. This
   * constructor takes the detail message of the cause exception to initialize the detail message of
   * object.
   * 
   * @param message The detail message.
   * @param parent The parent exception.
   */
  public LogTableException(String message, Throwable parent) {
    // Both arguments are passed unchanged to ChainableException; this class adds no state of its
    // own.
    super(message, parent);
  }//constructor(String, Throwable)

  /**
   * Construct a LogTableException with the given detail message. This constructor simply calls
   * the equivalent constructor of the ChainableException class.
   * 
   * @param message The detail message.
   */
  public LogTableException(String message) {
    super(message);
  }//constructor(String)

  /**
   * Construct a LogTableException with a constructed detail message, a parent, and a code.
   * This constructor creates a detail message out of the template message substituted by the
   * arguments.
   * 
   * @param code The code of the Exception being thrown.
   * @param message The message representing the exception.
   * @param arguments The arguments to be used within the detail message.
   * @param parent The cause exception.
   */
  public LogTableException(String code, String message, Object[] arguments, Throwable parent) {
    // The code and the arguments for the message template go unchanged to ChainableException.
    super(code, message, arguments, parent);
  }//constructor(String, String, Object[], Throwable)

  /**
   * Construct a LogTableException with a constructed detail message, and a code. This
   * constructor creates a detail message out of the template message substituted by the arguments.
   * 
   * @param code The code of the Exception being thrown.
   * @param message The message representing the exception.
   * @param arguments The arguments to be used within the detail message.
   */
  public LogTableException(String code, String message, Object[] arguments) {
    // Same as the four-argument form, but without a cause.
    super(code, message, arguments);
  }//constructor(String, String, Object[])

}
