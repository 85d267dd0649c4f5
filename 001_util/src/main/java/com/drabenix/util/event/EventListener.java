package com.drabenix.util.event;

/**
 * This interface provides a definition for an event listener object within
 * the system.
 *
 * @see         EventNotifier
 * @see         Event
 */
public interface EventListener {

 /**
	* When this method is called it will notify the listener of the status change.
	* @param object        object sending out the status notification - may not be <code>null</code>.
	* @param event         event representing the current status returned to the listeners.
	*/
	public void notifyChangeEvent(EventNotifier object , Event event);
}
