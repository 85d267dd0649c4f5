package com.drabenix.util.event;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a default implementation of the <code>EventNotifier
 * </code> interface.
 *
 * @see         EventNotifier
 */
public final class DefaultEventNotifier implements EventNotifier {

	/**
	 * EventNotifier (typically the instance of the object this instance is
	 * embedded in).
	 */
	private EventNotifier m_eventSource;

	/** List of event listeners for this notificaiton system. */
	private final List m_listeners;

	/** Boolean flag indicates whether or not the notifier is notifying. */
	private boolean m_isNotifying;

	/**
	 * Uninitialized construction.
	 */
	public DefaultEventNotifier() {
		// Notification is on from construction until setNotifyFlag(false).
		m_listeners = new ArrayList();
		m_isNotifying = true;
		// With no embedding object, listeners receive this notifier itself as the event source.
		m_eventSource = this;
	}


	/**
	 * Initializing constructor.
	 * @param eventSource         class (typically the instance this instance
	 * is embedded within) representing the source entity of all notifications
	 * fired off by this class - may not be <code>null</code>.
	 */
	public DefaultEventNotifier(EventNotifier eventSource) {
		// Sanity check.

		assert (eventSource != null) :
			"Error: " +
			"The parameter 'eventSource' must not be NULL.";

		// empty container for registered listeners.

		m_listeners = new ArrayList();
		m_isNotifying = true;
		// Every notification reports this object as its source, not the DefaultEventNotifier.
		m_eventSource = eventSource;
	}


	/**
	 * This method will add the listener onto a list of registered listeners
	 * for this class at the very end of the queue.
	 * @param eventListener    the listener to be added - may not be <code>null
	 * </code>.
	 */
	public final synchronized void addEventListener(EventListener eventListener) {
		// Sanity check.

		assert (eventListener != null) :
			"Error: " +
			"The parameter 'eventListener' must not be NULL.";

		// Duplicates are kept: a listener added twice is notified twice and needs two removals.
		m_listeners.add(eventListener);
	}


	/**
	 * This method will release the event listener from the list of registered
	 * listeners with the class.
	 * @param eventListener    <code>EventListener</code> to be released from
	 * the list of registered listeners - may not be <code>null</code>.
	 */
	public final synchronized void removeEventListener(EventListener eventListener) {
		assert (eventListener != null) :
			"Error: " +
			"The parameter 'eventListener' must not be NULL.";

		// List.remove drops only the first equal entry, and does nothing if the listener is
		// absent.
		m_listeners.remove(eventListener);
	}

	public synchronized void removeAllEventListeners() {
		m_listeners.clear();
	}


	/**
	 * This method will run through the list of registered listeners and notify
	 * each one of a code change.
	 * @param event               event code returned to the listeners
	 */
	public final void notifyEventListeners(Event event) {

		assert (event != null) :
			"Error: " +
			"The parameter 'event' must not be NULL.";

		// If the notify flag is set to false do not notify listeners.

		if (m_isNotifying) {
		    // Listeners run outside the lock on a copy, so one may add or remove listeners without
		    // a ConcurrentModificationException. Changes apply from the next notification, and a
		    // listener removed mid-delivery still gets the current event.
		    Object[] eventListeners;
		    int i;

		    // Take a snapshot of the listeners; they are notified outside the lock.
		    synchronized (this) {
			eventListeners = m_listeners.toArray();
			i = 0;
		    }
		    // An exception thrown by a listener stops delivery to the rest of the snapshot and
		    // reaches the caller.
		    for (; i < eventListeners.length; i++) {
			((EventListener)eventListeners[ i ]).notifyChangeEvent(m_eventSource, event);
		    }
		}
	}


	/**
	 * This method will set the notification flag to the state indicated by the
	 * flag parameter.
	 * @param flag     boolean flag that sets the notification status of this
	 * notification system.
	 */
	public final void setNotifyFlag(boolean flag) {
		// The flag is checked once per notification, so clearing it does not halt a delivery
		// already under way.
		m_isNotifying = flag;
	}


	/**
	 * This method indicates the notifying state of this notification system.
	 * @return         boolean containing the notification state of this
	 * notification system.
	 */
	public final boolean isNotifying() {
		return m_isNotifying;
	}
}
