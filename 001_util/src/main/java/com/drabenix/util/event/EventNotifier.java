package com.drabenix.util.event;

/**
 * This interface provides a definition for a notification object within the
 * system.
 *
 * @see         EventListener
 */
public interface EventNotifier {

	/**
	 * This method will add the listener onto a list of registered listeners
	 * for this class at the very end of the queue.
	 * @param eventListener    the listener to be added - may not be <code>null
	 * </code>.
	 */
	public void addEventListener(EventListener eventListener);


	/**
	 * This method will release the event listener from the list of registered
	 * listeners with the class.
	 * @param eventListener    <code>EventListener</code> to be released from
	 * the list of registered listeners - may not be <code>null</code>.
	 */
	public void removeEventListener(EventListener eventListener);

	/**
	 * Removes all of the registered EventListeners.  This is useful for objects
	 * whose lifespans are shorter than those of their EventListeners.
	 */
	public void removeAllEventListeners();

	/**
	 * This method will run through the list of registered listeners and notify
	 * each one of a event change.
	 * @param eventCode         event code representing the current status returned to the listeners.
	 */
	public void notifyEventListeners(Event eventCode);
}
