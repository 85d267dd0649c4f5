package com.drabenix.util.npool;

import com.drabenix.util.event.EventObject;

/**
 * PoolEvent.java
 *
 */
public final class PoolEvent extends EventObject
{

  /**
   *  static list of the events available
   */
  static public final PoolEvent CREATION_EVENT = new PoolEvent(1, "CREATION EVENT");
  static public final PoolEvent EXPIRATION_EVENT = new PoolEvent(2, "EXPIRATION EVENT");
  static public final PoolEvent VALIDATION_EVENT = new PoolEvent(3, "VALIDATION EVENT");
  static public final PoolEvent CHECKEDIN_EVENT = new PoolEvent(4, "CHECKEDIN EVENT");
  static public final PoolEvent CHECKEDOUT_EVENT = new PoolEvent(5, "CHECKEDOUT EVENT");
  static public final PoolEvent CLOSE_EVENT = new PoolEvent(6, "CLOSE EVENT");

  /**
   * Creates a new PoolEvent with the specified id and description.
   *
   * @param eventConstant the event type
   * @param eventDesc the event description
   */
  private PoolEvent(int eventConstant, String eventDesc)
  {
    // The constructor is private, so these six constants are the only PoolEvent instances and
    // listeners can compare events by reference.
    super(eventConstant, eventDesc);
  } //// end of PoolEvent()

} // end of PoolEvent
