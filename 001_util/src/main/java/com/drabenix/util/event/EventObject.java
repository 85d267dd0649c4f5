package com.drabenix.util.event;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.Serializable;

/**
 * This class represents a utility implementation for an event object.
 *
 * @see         Event
 */
public class EventObject
implements Event, Serializable {

	/** Name of this class. */
	protected final String m_className = getClass().getName();

	/** Event code of this object. */
	private final int m_eventCode;

	/** Event string of this object. */
	private final String m_eventString;

	/** Provides a text description this object. */
	private final String m_description;


	/**
	 * Initializing constructor.
	 *
	 * @param eventString       event string of this event - may not be
	 * <code>null</code>.
	 * @param eventCode         event code of this event.
	 */
	public EventObject(int eventCode, String eventString) {

		// Sanity check.

		assert (eventString != null) :
			"Error: " +
			"The parameter 'eventString' may not be NULL.";

		m_eventCode = eventCode;
		m_eventString = eventString;

		// Create an internal (private) description for this event.

		UnsyncStringBuffer desc = new UnsyncStringBuffer();
		// m_className is initialised before this body runs and holds the runtime subclass name.
		// The description is built once, for example "EventObject[Code: 3 String: done]".
		desc.append(m_className);
		desc.append("[");
		desc.append("Code: " + getEventCode());
		desc.append(" String: " + getEventString());

		desc.append("]");

		// Both inputs are final, so the cached text always matches the fields.
		m_description = desc.toString();
	}


	/**
	 * The access mechanism for the event code associated with this object.
	 *
	 * @return     value in the integer representing the event code associated
	 * with this object.
	 */
	public final int getEventCode() {
		return m_eventCode;
	}


	/**
	 * The access mechanism for the event string associated with this object.
	 *
	 * @return     value in the string representing the event string associated
	 * with this object.
	 */
	public final String getEventString() {
		return m_eventString;
	}


	/**
	 * Indicates whether some other object is "equal to" this one.
	 *
	 * @param object    object with which to compare this instance - will be
	 * cast to a <code>EventObject</code> object.
	 *
	 * @return          <code>true</code> if this instance is the same as the
	 * object argument;<code>false</code> otherwise.
	 */
	public final boolean equals(Object object) {

		boolean retVal;

		try {
			// A null argument makes getEventCode throw, and a non-EventObject makes the cast
			// throw; both end in the catch and return false. Subclasses compare by code and string
			// only, so two different subclasses with equal values are equal.
			EventObject event = (EventObject) object;

			if (	(	(m_eventCode == event.getEventCode()) &&
				(m_eventString.equals(event.getEventString()))
				)
				)
			{
				retVal = true;
			}
			else {
				retVal = false;
			}
		}
		catch (Exception e) {
			// This isn't an event object.

			retVal = false;
		}

		return retVal;
	}


	/**
	 * Returns a hash code value for the object. This method is supported for
	 * the benefit of hash tables such as those provided by HashSet.
	 *
	 * @return      a hash code value for this object.
	 */
	public final int hashCode() {

		// Formualates a hash code for this instance by adding the event
		// code to the hash code of the event string.

		return (m_eventCode + m_eventString.hashCode());
	}


	/**
	 * Examine the output for this class.
	 *
	 * @return      output consisting of the class name, along with the
	 * event code and event string
	 */
	public final String toString() {
	  // Returns the text built in the constructor, never rebuilt.
	  return m_description;
	}
}
