package com.drabenix.util.event;

/**
 * This interface provides a definition for a fundamental event object within
 * the system.
 *
 * @see         EventNotifier
 * @see         EventListener
 */
public interface Event {

	/**
	 * The access mechanism for the event code associated with this object.
	 * @return     value in the integer representing the event code associated
	 * with this object.
	 */
	public int getEventCode();


	/**
	 * The access mechanism for the event string associated with this object.
	 * @return     value in the string representing the event string associated
	 * with this object.
	 */
	public String getEventString();


	/**
	 * Indicates whether some other object is "equal to" this one.
	 * @param object    object with which to compare this instance - will be
	 * cast to a <code>Event</code> object.
	 *
	 * @return          <code>true</code> if this instance is the same as the
	 * object argument;<code>false</code> otherwise.
	 */
	public boolean equals(Object object);


	/**
	 * Returns a hash code value for the object. This method is supported for
	 * the benefit of hash tables such as those provided by HashSet.
	 *
	 * @return      a hash code value for this object.
	 */
	public int hashCode();

}
