package com.drabenix.util.jndi.event;

import com.drabenix.util.HeadRemoveArrayList;
import com.drabenix.util.jndi.provider.InitialEventContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.NamingException;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.ObjectChangeListener;

/**
 *  A singleton class that dispatches incoming JNDI naming events to the listeners that are registered. It is stored
 *  as a singleton so that registered listeners will receive events no matter which thread generated the event.
 */
public class EventDispatcher {
//---------------------------------------------------------------------------------------------------------------------

    /** The delimiter string to use in the naming convention */
    public static final String NAMING_DELIMITER;

    /** Keep track of object events */
    private final static Map   m_objectListeners   = new HashMap();
    /** Keep track of one level events */
    private final static Map   m_oneLevelListeners = new HashMap();
    /** Keep track of subtree events */
    private final static Map   m_subtreeListeners  = new HashMap();

    /**   Holds a queue of pending events, in arrival order */
    private final static HeadRemoveArrayList m_eventQueue = new HeadRemoveArrayList();

    /** The lock used to protect the queue of pending events */
    private final static Object m_queueLock               = new Object();

    /** Has the system started shutting down */
    private static volatile boolean m_isShuttingDown  = false;

    /** The daemon thread that delivers queued events to their listeners */
    private final static Thread m_dispatchThread      = new Thread(new EventDispatchWorker(),"EventDispatcher");


    /**
     *   Setup the static information.
     */
    static {
        // Daemon, so the waiting dispatcher thread does not keep the JVM alive. The thread starts
        // when this class is first initialized.
        m_dispatchThread.setDaemon(true);
        m_dispatchThread.start();
        NAMING_DELIMITER  = InitialEventContext.NAMING_DELIMITER;
    }



    /**
     *  Accept requests for a listener to attach to a given object search path. These paths will be stored away
     *   and be cross-referenced in the event that an event is dispatched.
     *   <p>
     *   This code avoids synchronizing all of the additions in order to reduce contention in the system. To
     *  accomplish this goal, the listeners collections are synchronized only when a new key is being added to the
     *  listeners map.
     *
     *  @param fqTarget The fully qualified name of the target object
     *  @param listener The target that will receive the events
     *  @param scope    The scope of the listener (object, onelevel, subtree)
     *  @param source   The event context the listener was registered with
     */
    public static void addListener(String             fqTarget,
                                   ObjectChangeListener listener,
                                   int                scope,
                                   EventContext       source) {
        String target;

        // Make the target truly relative. This way the context will have one format, and we can ignore any
        // leading '/' later on.

        if (fqTarget.startsWith("/")) {
            // Only one leading '/' is removed, so "/a/b" and "a/b" register under the same key.
            target = fqTarget.substring(1);
        }
        else {
            target = fqTarget;
        }

        Map workingMap = null;

        // A scope other than these three is ignored without error.
        switch (scope) {
            case EventContext.OBJECT_SCOPE:
                workingMap = m_objectListeners;
                break;
            case EventContext.ONELEVEL_SCOPE:
                workingMap = m_oneLevelListeners;
                break;
            case EventContext.SUBTREE_SCOPE:
                workingMap = m_subtreeListeners;
                break;
            default:
                return;
        }

        // Build the binding from the supplied data then stick it on the appropriate collection. The bindings
        // for all collections are stored by a qualified name which allows the removeListener method to quickly
        // remove all references to a single listener.

        EventSourceBinding binding = new EventSourceBinding(target, source, scope, listener);
        // The map lock is taken only when the target has no list yet. Adding to an existing list
        // locks just that list.
        ArrayList workingList      = (ArrayList)workingMap.get(target);

        if (workingList == null) {
            synchronized (workingMap) {
                workingList = (ArrayList)workingMap.get(target);
                if (workingList == null) {
                    workingList = new ArrayList();
                    workingMap.put(target, workingList);
                }
            }
        }

        synchronized (workingList) {
            // Duplicate registrations are kept, and each one produces its own event.
            workingList.add(binding);
        }
    }



    /**
     *  This method removes a listener from all of the listener collections.
     *
     *  @param source   The event context which was used to add the associated listener
     *  @param listener The listener to remove
     */
    public static void removeListener(EventContext       source,
                                      ObjectChangeListener listener) {
        // Removes every binding whose source and listener are the same objects (==), across all
        // three scopes. Lists left empty stay in the maps.
        removeListenerForSource(m_objectListeners,   source, listener);
        removeListenerForSource(m_oneLevelListeners, source, listener);
        removeListenerForSource(m_subtreeListeners,  source, listener);
    }



    /**
     *  This method removes a listener from the specified listener collection.
     *
     *  @param listeners Which of the listener queues is to be worked on
     *  @param source   The event context which was used to add the associated listener
     *  @param listener The listener to remove
     */
    private final static void removeListenerForSource(Map                listeners,
                                                      EventContext       source,
                                                      ObjectChangeListener listener) {
        synchronized (listeners) {
        Iterator it = listeners.keySet().iterator();

        // Loop over all of the target collections

        while (it.hasNext()) {
            ArrayList workingList = (ArrayList)listeners.get(it.next());

            // Loop over the set of bindings on this target

            for (int i = 0; i < workingList.size(); ++i) {
                EventSourceBinding binding = (EventSourceBinding)workingList.get(i);

                // If the source and listener match then remove the binding... note that i is decremented so that
                // we don't skip any nodes

                if ((binding.getSource() == source) && (binding.getListener() == listener)) {
                    synchronized (workingList) {
                        workingList.remove(i);
                        --i;
                    }
                }
            }
        }
        }
    }



    /**
     *  This method is presented with an object that is changing within the namespace. The listeners that are
     *  associated with the object, or other objects that should be affected are found, and the system fires an
     *  event to each of them.
     *  <p>
     *  The method of detecting as to whether or not the listener should be notified is somewhat involved. The object
     *  listeners can be detected by string representation comparison, so we compare the incoming fully qualified
     *  name to find any matches. Detecting onelevel listeners is a bit more complex since ONELEVEL listeners should
     *  only notify when their children change. The upshot is that the search string is broken into tokens and the
     *  parent is compared to the search path. A similar technique is used for subtree collections, by comparing the
     *  incoming name with the name of the object and all of its parents.
     *
     *  @param fqTarget    The fully qualified name of the target that is changing
     *  @param type        The event type (add, modify, remove, etc.)
     *  @param newBinding  The binding that represents the new object context
     *  @param oldBinding  The binding that represents the old object context
     *  @param changeInfo  The information associated with this change
     */
    public final static void dispatchEvent(String fqTarget,
                                           int    type,
                                           Binding newBinding,
                                           Binding oldBinding,
                                           Object  changeInfo) {
        String target;

        // The listeners are stored under names without a leading '/', so every key is built from
        // the stripped target.
        if (fqTarget.startsWith("/")) {
            target = fqTarget.substring(1);
        }
        else {
            target = fqTarget;
        }

        // Fire the events. First the oneObject events, then the one level events

        ArrayList listeners;

        // Object listeners are keyed by the exact target, and isMatch still filters each binding.
        listeners = (ArrayList)m_objectListeners.get(target);
        fireObjectChangeEvent(target, type, newBinding, oldBinding, changeInfo, listeners);

        // Fire the One Level events for the object and the parent. There is a theoretical condition where an
        // event will come in on "object" and only "object.object" is registered, but this configuration will
        // be ignored until it becomes a problem.

        try {
            CompositeName cName = new CompositeName(target);

            // The key is the parent's name; for example, "a/b/c" gives "a/b", and "a" gives the
            // root, "".
            if (cName.size() > 0) {
                listeners =  (ArrayList)m_oneLevelListeners.get(cName.getPrefix(cName.size() - 1).toString());
                fireObjectChangeEvent(target, type, newBinding, oldBinding, changeInfo, listeners);
            }
        }
        catch (NamingException ne) {
            // Should never happen
        }

        // Fire the subtree events

        try {
            CompositeName cName = new CompositeName(target);
            String        key   = cName.toString();

            // Loop over the parent trees

            while (cName.size() >= 0) {
                listeners = (ArrayList)m_subtreeListeners.get(key);
                fireObjectChangeEvent(target, type, newBinding, oldBinding, changeInfo, listeners);

                if (cName.size() <= 0) {
                    break;
                }

                cName.remove(cName.size() - 1);

                key = cName.toString();
            }
        }
        catch (NamingException ne) {
            // Again, this shouldn't occur
        }
    }



    /**
     *  Set the state for the listener to be shutdown. This method notifies the dispatching thread so that it exits
     *  gracefully.
     */
    public final static void shutdown() {
        // The worker checks this flag before taking each event, so events still queued are not
        // delivered. One notify is enough because there is a single worker thread.
        m_isShuttingDown = true;

        synchronized (m_queueLock) {
            m_queueLock.notify();
        }
    }



    /**
     *  The core of the event firing is the same for all scopes, so it is encapsulated here. This method is called
     *  for each collection of events for which firing is required: once for the OBJECT level events, once for the
     *  OneLevel events of the parent and once for each level of the Subtree events.
     *
     *  @param target   The object that initiated the change in the namespace
     *  @param type     The event change type
     *  @param newBd    The new Binding created in the namespace
     *  @param oldBd    The old Binding from the namespace
     *  @param info     The information associated with this binding
     *  @param bindings The list of binding objects that have the same qualified name
     */
    private final static void fireObjectChangeEvent(String target,
                                                    int    type,
                                                    Binding newBd,
                                                    Binding oldBd,
                                                    Object  info,
                                                    ArrayList bindings) {
        // No list for this key means no listeners, so nothing is queued.
        if (bindings == null) {
            return;
        }

        ArrayList           copy;
        synchronized (bindings) {
            copy = new ArrayList(bindings);
        }
        int                 count   = copy.size();
        EventSourceBinding  binding;
        NamingEvent         event;

        for (int i = 0; i < count; ++i) {
            binding = (EventSourceBinding)copy.get(i);

            // Each matching binding gets its own event carrying that binding's source, so every
            // listener sees the context it registered with.
            if (binding.isMatch(target) == true) {

                // We can get away with using a synchronized block for the creation/queue action, since the created
                // event will never be used outside this single write.

                event = new NamingEvent(binding.getSource(),
                                        type,
                                        newBd,
                                        oldBd,
                                        info);
                synchronized (m_queueLock) {
                    // Listeners are called later on the dispatcher thread, never on the caller's
                    // thread.
                    m_eventQueue.add(new EventDispatcher.PendingEvent(event, binding.getListener()));
                    m_queueLock.notify();    // By notifying on every new entry, we will maintain wakeup equity
                }
            }
        }
    }



//---------------------------------------------------------------------------------------------------------------------
// Private EventDispatcher Class/es
//---------------------------------------------------------------------------------------------------------------------

    /**
     *   Holds an event and the listener that will process the event.
     */
    private static class PendingEvent {
        /**
         * A NamingEvent does not carry its listener, so the two are queued together.
         */
        private NamingEvent m_event;
        private ObjectChangeListener m_listener;

        PendingEvent(NamingEvent event, ObjectChangeListener listener) {
            m_event = event;
            m_listener = listener;
        }

        final NamingEvent getEvent() {
            return m_event;
        }

        final ObjectChangeListener getListener() {
            return m_listener;
        }
    }


    /**
     *  This simple binding class is used to tie together the target, the source, the scope and the listener.
     */
    private static class EventSourceBinding {
        private final EventContext        m_source;
        private final String              m_target;
        private final int                 m_scope;
        /**
         * Tokenized once at construction. countTokens does not advance the tokenizer, so isMatch
         * can call it on every event.
         */
        private final StringTokenizer     m_targetTokens;
        private final ObjectChangeListener m_listener;

        // Simple constructor to initialize the binding

        EventSourceBinding(String target, EventContext source, int scope, ObjectChangeListener listener) {
            m_target       = target;
            m_targetTokens = new StringTokenizer(m_target, NAMING_DELIMITER);
            m_source       = source;
            m_scope        = scope;
            m_listener     = listener;
        }

        final String getTarget() {
            return m_target;
        }

        final EventContext getSource() {
            return m_source;
        }

        final int getScope() {
            return m_scope;
        }

        final ObjectChangeListener getListener() {
            return m_listener;
        }

        // This method returns true if the event target object should be considered a match for the given
        // event source. This method is heavily logic based, yuck.

         final boolean isMatch(String target) {
            // With m_target "a/b": SUBTREE matches "a/b" and "a/b/c/d". ONELEVEL matches "a/b/c"
            // (3 tokens = 2 + 1) but not "a/b" itself. OBJECT matches only "a/b".
            boolean retVal = false;

            // We have an exact string match, and we aren't looking at onelevel objects

            if (target.equals(m_target) && (m_scope != EventContext.ONELEVEL_SCOPE)) {
                retVal = true;
            }

            // The target is being sought with one scope or another

            else if (target.startsWith(m_target)) {

                // If scope is subtree, believe all targets

                if (m_scope == EventContext.SUBTREE_SCOPE) {
                    retVal = true;
                }
                else if (m_scope == EventContext.ONELEVEL_SCOPE) {
                    StringTokenizer incomingTokens = new StringTokenizer(target, NAMING_DELIMITER);

                    if (incomingTokens.countTokens() == (m_targetTokens.countTokens() + 1)) {
                        retVal = true;
                    }
                }
            }
            else if (m_target.equals("")) {   // Possibility here that the target is root and should handle all events

                // Compare for ALL events

                if (m_scope == EventContext.SUBTREE_SCOPE) {
                    retVal = true;
                }

                // Compare for events directly off the root object

                else if ((m_scope == EventContext.ONELEVEL_SCOPE) &&
                         (target.indexOf(NAMING_DELIMITER) == -1)) {
                    retVal = true;
                }
            }

            return retVal;
        }
    }

    private static class EventDispatchWorker implements Runnable {
        public void run() {
            PendingEvent pe;

            // The flag is checked before each wait and between events, so shutdown leaves the rest
            // of the queue undelivered.
            while (m_isShuttingDown == false) {
                synchronized (m_queueLock) {
                    // Waits only on an empty queue, and the notify after each add wakes it. An
                    // interrupt goes back to the shutdown check.
                    if (m_eventQueue.isEmpty() && (m_isShuttingDown == false)) {
                        try {
                            m_queueLock.wait();
                        }
                        catch (InterruptedException ie) {
                            continue;   // Go back around and wait again
                        }
                    }
                }

                // Events are taken in arrival order under m_queueLock, and each listener runs
                // outside it, so a listener can fire new events without blocking on the lock.
                while (m_isShuttingDown == false) {
                    synchronized (m_queueLock) {
                        pe = m_eventQueue.isEmpty() ? null : (PendingEvent)m_eventQueue.remove(0);
                    }
                    if (pe == null) {
                        break;
                    }
                    try {
                        pe.getListener().objectChanged(pe.getEvent());
                    }
                    catch (RuntimeException re) {
                        // Keep delivering the remaining events to the other listeners
                    }
                }
            }
        }
    }
}
