package com.drabenix.util.jndi.provider;

import com.drabenix.util.config.ConfigurationProperties;
import com.drabenix.util.jndi.event.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;
import javax.naming.spi.NamingManager;

/**
 * This class implements an Initial Event Context for use in instatiating a
 * context for RDT&E which supports events and viewing of the directory using a
 * hierarchical structure (similar to a filesystem directory)
 * 
 */
public class InitialEventContext implements EventContext {
    /**
     * Delimiter to use when referencing context names
     */
    public static final String NAMING_DELIMITER = "/";

    /**
     * One parser is shared by all instances; it holds only the fixed syntax and builds a new
     * CompoundName on each parse.
     */
    private static final NameParser m_nameParser;

    static {
        m_nameParser = new InitialEventContextParser();
    }

    private Hashtable m_environment;

    /**
     * Mapping of child contexts to their associated context names
     */
    private Map m_children;

    /**
     * Set of configuration parameter keys, used to access properties and values
     */
    private Set m_configurationIndex;

    /**
     * This flag is static, so setBootstrapComplete affects every InitialEventContext in the JVM.
     * Nothing here ever resets it.
     */
    private static boolean m_bootstrapComplete = false;

    /**
     * This is always "" because this context is the root. Events for environment changes are
     * dispatched under this name.
     */
    private final String m_nameInNamespace;

    /**
     * Constructor to create an event context
     * 
     * @param environment the environment properties of this context
     */
    public InitialEventContext(Hashtable environment) {
        m_environment = environment;
        // Single get, put and remove calls are synchronized. Iterating the map must hold its lock,
        // as list and listBindings do.
        m_children = Collections.synchronizedMap(new HashMap());
        m_configurationIndex = Collections.synchronizedSet(new HashSet());

        /*
         * The namespace for this context is the empty string
         */
        m_nameInNamespace = "";
    }

    /**
     * @see javax.naming.event.EventContext#addNamingListener(javax.naming.Name,
     *      int, javax.naming.event.NamingListener)
     */
    public void addNamingListener(Name target, int scope, NamingListener l)
            throws NamingException {
        addNamingListener(target.toString(), scope, l);
    }

    /**
     * @see javax.naming.event.EventContext#addNamingListener(java.lang.String,
     *      int, javax.naming.event.NamingListener)
     */
    public void addNamingListener(String target, int scope, NamingListener l)
            throws NamingException {
        // Listeners are rejected before the name is parsed. Only ObjectChangeListener instances
        // are ever handed to the dispatcher.
        if (!(l instanceof ObjectChangeListener)) {
            throw new IllegalArgumentException(
                    "The listener must be an ObjectChangeListener");
        }

        /*
         * Ensure target is valid
         */
        Object child;
        String childName;
        CompositeName cName = new CompositeName(target);
        // With a leading "/", CompositeName yields an empty first component, e.g. "/config"
        // becomes ["", "config"]. Removing it makes "/config" and "config" the same target.
        if (target.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }

        if (cName.size() == 0) {
            childName = m_nameInNamespace;
            child = this;
        } else {
            // Only the first component is checked for existence. Deeper components of the target
            // are not resolved here.
            childName = cName.get(0);
            child = m_children.get(childName);
        }

        // targetMustExist always returns true, so an unknown first component is always rejected.
        if (child == null && targetMustExist()) {
            throw new NamingException(new StringBuffer().append("Target ").append(target)
                    .append(" was not found").toString());
        }

        /*
         * Validate arguments and pass call to the dispatcher
         */
        switch (scope) {
            case EventContext.OBJECT_SCOPE:
                // Object scope is registered under the name without its leading "/", whether or
                // not the target is a context.
                EventDispatcher.addListener(cName.toString(),
                        (ObjectChangeListener) l, scope, this);
                break;
            case EventContext.ONELEVEL_SCOPE:
            case EventContext.SUBTREE_SCOPE:
                // For an empty name the child is this context, which is an EventContext. Otherwise
                // the first-level child itself must be one.
                if (child instanceof EventContext) {
                    EventDispatcher.addListener(cName.toString(),
                            (ObjectChangeListener) l, scope, this);
                } else {
                    throw new NamingException(
                            "Target is not an EventContext; scope is invalid for target");
                }
                break;
            default:
                throw new IllegalArgumentException("Scope argument is invalid");
        }
    }

    /**
     * @see javax.naming.event.EventContext#removeNamingListener(javax.naming.event.NamingListener)
     */
    public void removeNamingListener(NamingListener l)
            throws NamingException {
        try {
            // A listener that is not an ObjectChangeListener could never have been added, so the
            // failed cast means there is nothing to remove.
            EventDispatcher.removeListener(this, (ObjectChangeListener) l);
        } catch (ClassCastException cce) {
            /*
             * ignore, not been added to the event dispatcher
             */
        }
    }

    /**
     * @see javax.naming.event.EventContext#targetMustExist()
     */
    public boolean targetMustExist() throws NamingException {
        return true;
    }

    /**
     * @see javax.naming.Context#lookup(javax.naming.Name)
     */
    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    /**
     * @see javax.naming.Context#lookup(java.lang.String)
     */
    public Object lookup(String name) throws NamingException {
        CompositeName cName = new CompositeName(name);
        // A leading "/" (as composeName gives) adds an empty first component.
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }
        // An empty name returns this context itself.
        if (cName.size() == 0) {
            return this;
        }

        Object returnObject;
        // From here cName holds only the remaining components. Its size decides whether the lookup
        // ends here or continues in the child.
        String root = cName.remove(0).toString();
        returnObject = m_children.get(root);
        // Only a first component with a "." after its first character falls back to configuration
        // lookup, and the whole name, without a leading "/", is passed on. For example,
        // "db.pool.max" is tried as property "max" of binding "db.pool".
        if (returnObject == null && root.indexOf(".") > 0) {
            /*
             * This is likely a configuration property
             */
            returnObject = handleConfigurationLookup(name.startsWith(NAMING_DELIMITER) ? name.substring(1) : name);
        }

        /*
         * returnObject may be a reference, if so, convert and return an object instance
         */
        if (returnObject instanceof Reference) {
            try {
                // References stored by bind are turned into objects on every lookup, so callers
                // never receive the Reference itself. Any factory failure is rethrown with the
                // original cause attached.
                returnObject = NamingManager.getObjectInstance(returnObject,
                        cName, this, m_environment);
            } catch (Exception cause) {
                NamingException toThrow = new NamingException(
                        "Unable to resolve Reference");
                toThrow.initCause(cause);
                throw toThrow;
            }
        }

        if (returnObject == null) {
            throw new NamingException(new StringBuffer().append("Target: ").append(name)
                    .append(" not found").toString());
        } else if (cName.size() == 0) {
            if (returnObject instanceof ConfigurationProperties) {
                /*
                 * Ensure we return a clone of the configuration properties,
                 * otherwise, someone could remove an individual property or two
                 * and effectively corrupt the system.
                 */
                returnObject = ((ConfigurationProperties) returnObject).clone();
            }

            /*
             * This is the end result of the query, return it
             */
            return returnObject;
        }

        try {
            // Remaining components are resolved by the child. A child that is not a Context is
            // reported as NotContextException.
            Context toReturn = (Context) returnObject;
            return toReturn.lookup(cName);
        } catch (ClassCastException cce) {
            throw new NotContextException(new StringBuffer().append(root)
                    .append(" is not a Context").toString());
        }
    }

    /**
     * @see javax.naming.Context#bind(javax.naming.Name, java.lang.Object)
     */
    public void bind(Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }

    /**
     * @see javax.naming.Context#bind(java.lang.String, java.lang.Object)
     */
    public void bind(String name, Object obj) throws NamingException {
        CompositeName cName = new CompositeName(name);
        // A leading "/" (as composeName gives) adds an empty first component.
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }

        if (cName.size() == 0) {
            throw new NamingException(new StringBuffer().append("Illegal name ").append(name)
                    .toString());
        }

        String childName = cName.remove(0).toString();
        // The duplicate check applies only to a bind in this context. For a composite name,
        // duplicates are left for the child to detect.
        if (m_children.containsKey(childName) && cName.size() == 0) {
            throw new NameAlreadyBoundException(
                    "Name already bound, use rebind instead");
        }

        // A null object is rejected only after the duplicate check. Binding null to a taken name
        // therefore reports NameAlreadyBoundException.
        if (childName == null || obj == null) {
            throw new InvalidAttributesException("Name or object is invalid");
        }

        /*
         * A "." in the name marks a configuration binding; service bindings
         * are exempt from this check until the bootstrap is complete
         */
        if (!childName.startsWith("service.") || m_bootstrapComplete) {
            // Before bootstrap completes, "service." names skip both the Properties requirement
            // and indexing. After it completes, they follow the same rule as other dotted names.
            if (childName.indexOf(".") > 0) {
                /*
                 * assume this is a configuration property we are binding make
                 * sure the object is a Properties
                 */
                if (!(obj instanceof Properties)) {
                    throw new NamingException(
                            new StringBuffer().append("Illegal character in binding: \".\" of object type ")
                                    .append(obj.getClass().getName())
                                    .toString());
                }

                /*
                 * Rip off the last bit of the name to find out what context the
                 * configuration maps to, save it to the index
                 */
                String context = childName.substring(0, childName
                        .lastIndexOf("."));
                // For "db.pool.a", the index gains "db.pool". A later lookup of "db.pool" then
                // returns every binding whose key starts with "db.pool." (whole dot-separated parts).
                m_configurationIndex.add(context);
            }

        }

        if (cName.size() == 0) {
            /*
             * We selected this context to bind to, do it
             */
            if (obj instanceof Referenceable) {
                /*
                 * Store a copy of the reference
                 */
                m_children.put(childName, ((Referenceable) obj).getReference());
            } else {
                m_children.put(childName, obj);
            }
        } else {
            /*
             * We need to do a composite bind, bind within the appropriate context.
             */
            try {
                // Remaining components are bound inside the child. A child that is not a Context
                // becomes NotContextException.
                Context context = (Context) m_children.get(childName);
                if (context == null) {
                    throw new NameNotFoundException(new StringBuffer().append(childName)
                            .append(" does not exist").toString());
                }
                context.bind(cName, obj);
            } catch (ClassCastException cce) {
                throw new NotContextException(new StringBuffer().append(childName)
                        .append(" is not a Context").toString());
            }
        }
    }

    /**
     * @see javax.naming.Context#rebind(javax.naming.Name, java.lang.Object)
     */
    public void rebind(Name name, Object obj) throws NamingException {
        rebind(name.toString(), obj);
    }

    /**
     * @see javax.naming.Context#rebind(java.lang.String, java.lang.Object)
     */
    public void rebind(String name, Object obj) throws NamingException {
        CompositeName cName = new CompositeName(name);
        // A leading "/" (as composeName gives) adds an empty first component.
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }

        if (cName.size() == 0) {
            throw new NamingException(new StringBuffer().append("Illegal name ").append(name)
                    .toString());
        }

        String childName = cName.remove(0).toString();
        // Rebind only replaces an existing binding. An unbound first component is
        // NameNotFoundException, so new names must go through bind.
        Object child = m_children.get(childName);

        if (child == null) {
            throw new NameNotFoundException(new StringBuffer().append(childName)
                    .append(" does not exist").toString());
        }

        /*
         * Service bindings cannot be overwritten; names with a "." are
         * configuration bindings and must be Properties
         */
        if (childName.startsWith("service.")) {
            // "service." bindings can never be rebound here, whatever the bootstrap state.
            throw new NamingException(
                    "Cannot overwrite system component bindings");
        } else if (childName.indexOf(".") > 0 && (!(obj instanceof Properties))) {
            throw new NamingException(
                    new StringBuffer().append("Illegal character in binding: \".\" of object type ")
                            .append(obj.getClass().getName())
                            .toString());
        }

        if (cName.size() == 0) {
            Binding oldBinding;
            Binding newBinding;

            // Both bindings are built before the put, so the event carries the replaced object as
            // well as the new one.
            oldBinding = new Binding(childName, child);
            newBinding = new Binding(childName, obj);

            /*
             * We selected this context to rebind to, do it
             */
            m_children.put(childName, obj);

            /*
             * Notify anyone who cares about this happening
             */
            EventDispatcher.dispatchEvent(name,
                    NamingEvent.OBJECT_CHANGED, newBinding, oldBinding, null);
        } else {
            // For a nested rebind, the child stores the object and dispatches any event.
            try {
                Context context = (Context) child;
                context.rebind(cName, obj);
            } catch (ClassCastException cce) {
                throw new NotContextException(new StringBuffer().append(childName)
                        .append(" is not a Context").toString());
            }
        }
    }

    /**
     * @see javax.naming.Context#unbind(javax.naming.Name)
     */
    public void unbind(Name name) throws NamingException {
        unbind(name.toString());
    }

    /**
     * @see javax.naming.Context#unbind(java.lang.String)
     */
    public void unbind(String name) throws NamingException {
        CompositeName cName = new CompositeName(name);
        // A leading "/" (as composeName gives) adds an empty first component.
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }

        if (cName.size() == 0) {
            throw new NamingException(new StringBuffer().append("Illegal name ").append(name)
                    .toString());
        }

        String childName = cName.remove(0).toString();

        // These checks apply to the first component, even when the name continues into a child
        // context.
        if (childName.startsWith("service.")) {
            throw new NamingException("Cannot remove system component bindings");
        } else if (childName.indexOf(".") > 0) {
            throw new NamingException("Cannot remove configuration bindings");
        }

        // Removing a name that is not bound does nothing and raises no error.
        if (cName.size() == 0) {
            /*
             * We selected this context to remove, do it
             */
            m_children.remove(childName);
        } else {
            try {
                Context context = (Context) m_children.get(childName);
                if (context == null) {
                    throw new NameNotFoundException(new StringBuffer().append(childName)
                            .append(" does not exist").toString());
                }
                context.unbind(cName);
            } catch (ClassCastException cce) {
                throw new NotContextException(new StringBuffer().append(childName)
                        .append(" is not a Context").toString());
            }
        }
    }

    /**
     * @see javax.naming.Context#rename(javax.naming.Name, javax.naming.Name)
     */
    public void rename(Name oldName, Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }

    /**
     * @see javax.naming.Context#rename(java.lang.String, java.lang.String)
     */
    public void rename(String oldName, String newName) throws NamingException {
        // This always throws an unchecked exception rather than a NamingException.
        throw new UnsupportedOperationException("Rename() method is not supported");
    }

    /**
     * @see javax.naming.Context#list(javax.naming.Name)
     */
    public NamingEnumeration list(Name name) throws NamingException {
        return list(name.toString());
    }

    /**
     * @see javax.naming.Context#list(java.lang.String)
     */
    public NamingEnumeration list(String name) throws NamingException {
        CompositeName cName = new CompositeName(name);
        // A leading "/" (as composeName gives) adds an empty first component.
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }                                                        
        if (cName.size() == 0) {
            /*
             * We attempted to perform a list operation against the current
             * context; generate an enumeration and return it
             */
            synchronized (m_children) {
                // The enumeration copies names and class names under the map lock. Later binds and
                // unbinds do not change what it returns.
                return new NameClassPairNamingEnumeration(m_children);
            }
        }

        String root = cName.remove(0).toString();
        Object child = m_children.get(root);

        // A missing name is reported as InvalidNameException here, not as NameNotFoundException.
        if (child == null) {
            throw new InvalidNameException(new StringBuffer().append("Could not locate context: ")
                    .append(root).toString());
        } else if (!(child instanceof Context)) {
            throw new NotContextException(new StringBuffer().append(root)
                    .append(" is not a Context").toString());
        }

        return ((Context) child).list(cName);
    }

    /**
     * @see javax.naming.Context#listBindings(javax.naming.Name)
     */
    public NamingEnumeration listBindings(Name name)
            throws NamingException {
        return listBindings(name.toString());
    }

    /**
     * @see javax.naming.Context#listBindings(java.lang.String)
     */
    public NamingEnumeration listBindings(String name) throws NamingException {
        CompositeName cName = new CompositeName(name);        
        // A leading "/" (as composeName gives) adds an empty first component.
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }
        if (cName.size() == 0) {
            /*
             * We attempted to perform a list operation against the current
             * context; generate an enumeration and return it
             */
            synchronized (m_children) {
                return new BindingNamingEnumeration(m_children);
            }
        }

        String root = cName.remove(0).toString();
        Object child = m_children.get(root);

        if (child == null) {
            throw new InvalidNameException(new StringBuffer().append("Could not locate context: ")
                    .append(root).toString());
        } else if (!(child instanceof Context)) {
            throw new NotContextException(new StringBuffer().append(root)
                    .append(" is not a Context").toString());
        }

        return ((Context) child).listBindings(cName);
    }

    /**
     * @see javax.naming.Context#destroySubcontext(javax.naming.Name)
     */
    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(name.toString());
    }

    /**
     * @see javax.naming.Context#destroySubcontext(java.lang.String)
     */
    public void destroySubcontext(String name) throws NamingException {
        CompositeName cName = new CompositeName(name);
        // A leading "/" is dropped the same way as in createSubcontext and addNamingListener.
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }

        if (cName.size() == 0) {
            throw new InvalidNameException(new StringBuffer().append("Could not create subcontext: ")
                    .append(name).toString());
        }

        String root = cName.remove(0).toString();
        Object child = m_children.get(root);
        // A missing child and a non-context child both end in the same generic NamingException.
        if (child != null && child instanceof Context) {
            // Determine if we have reached our destination
            if (cName.size() == 0) {
                // Check for emptiness, then unbind
                if (((Context) child).listBindings(cName).hasMore()) {
                    throw new javax.naming.ContextNotEmptyException(
                            "Cannot destroy a context that has bindings");
                } else {
                    m_children.remove(root);
                }
            } else {
                // Continue traversal in the child context
                ((Context) child).destroySubcontext(cName);
            }
        } else {
            throw new NamingException(new StringBuffer().append("Could not locate context: ")
                    .append(root).toString());
        }
    }

    /**
     * @see javax.naming.Context#createSubcontext(javax.naming.Name)
     */
    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(name.toString());
    }

    /**
     * @see javax.naming.Context#createSubcontext(java.lang.String)
     */
    public Context createSubcontext(String name) throws NamingException {
        CompositeName cName = new CompositeName(name);                                                        
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }

        if (cName.size() == 0) {
            throw new InvalidNameException(new StringBuffer().append("Could not create subcontext: ")
                    .append(name).toString());
        }

        String childName = cName.remove(0).toString();
        Object child = m_children.get(childName);

        if (child == null) {
            /*
             * This is what we are looking for, use it
             */
            if (cName.size() > 0) {
                /*
                 * we could not find intermediate context to bind to. This is
                 * not directly supported by this class.
                 */
                throw new NamingException(
                        new StringBuffer().append("Could not locate Context ").append(childName)
                                .toString());
            }

            /*
             * Create a shared context to bind here
             */
            // New subcontexts are always SharedContext instances, and only the last component is
            // created. Intermediate contexts must already exist. Made under a nameless root, the
            // context knows its name ("/" + childName) for the events it sends.
            SharedContext context = (SharedContext) new SharedContext().createSubcontext(childName);
            m_children.put(childName, context);

            return context;
        } else if (child instanceof Context) {
            // An existing context followed by more components delegates the creation. An existing
            // context as the final component is a duplicate.
            if (cName.size() > 0) {
                return ((Context) child).createSubcontext(cName);
            }

            throw new NameAlreadyBoundException(
                    new StringBuffer().append("The target ").append(childName)
                            .append(" already exists").toString());
        }

        // The first component is bound to an object that is not a Context.
        throw new NotContextException(new StringBuffer().append("Target ").append(childName)
                .append(" is not a context").toString());
    }

    /**
     * @see javax.naming.Context#lookupLink(javax.naming.Name)
     */
    public Object lookupLink(Name name) throws NamingException {
        return lookupLink(name.toString());
    }

    /**
     * @see javax.naming.Context#lookupLink(java.lang.String)
     */
    public Object lookupLink(String name) throws NamingException {
        /*
         * Links are not currently supported, do a simple lookup
         */
        return lookup(name);
    }

    /**
     * @see javax.naming.Context#getNameParser(javax.naming.Name)
     */
    public NameParser getNameParser(Name name) throws NamingException {
        return getNameParser(name.toString());
    }

    /**
     * @see javax.naming.Context#getNameParser(java.lang.String)
     */
    public NameParser getNameParser(String name) throws NamingException {
        CompositeName cName = new CompositeName(name);
        if (name.startsWith(NAMING_DELIMITER)) {
            cName.remove(0);
        }

        if (cName.size() == 0) {
            /*
             * Default name parse requested
             */
            return m_nameParser;
        }

        String childName = cName.remove(0).toString();
        Object child = m_children.get(childName);

        try {
            // For a missing child the null cast succeeds and the call throws NullPointerException.
            // That exception is mapped to NameNotFoundException below.
            return ((Context) child).getNameParser(cName);
        } catch (ClassCastException cce) {
            throw new NotContextException(new StringBuffer().append(childName)
                    .append(" is not an instance of Context").toString());
        } catch (NullPointerException npe) {
            throw new NameNotFoundException(new StringBuffer().append(childName)
                    .append(" does not exist").toString());
        }
    }

    /**
     * @see javax.naming.Context#composeName(javax.naming.Name,
     *      javax.naming.Name)
     */
    public Name composeName(Name name, Name prefix) throws NamingException {
        // The prefix's components, then the name's: composeName("b", "a") gives "a/b".
        Name result = m_nameParser.parse(prefix.toString());
        result.addAll(m_nameParser.parse(name.toString()));
        return result;
    }

    /**
     * @see javax.naming.Context#composeName(java.lang.String, java.lang.String)
     */
    public String composeName(String name, String prefix)
            throws NamingException {
        // The prefix comes first: composeName("b", "a") gives "/a/b".
        name = (prefix.length() == 0) ? name : prefix + NAMING_DELIMITER + name;
        if (name.startsWith(NAMING_DELIMITER)) {
            return m_nameParser.parse(name).toString();
        }

        // A name without a leading "/" gets one prepended, so "a/b" is parsed as "/a/b". Names
        // that already start with "/" are parsed unchanged.
        return m_nameParser.parse(new StringBuffer().append(NAMING_DELIMITER).append(name).toString()).toString();
    }

    /**
     * @see javax.naming.Context#addToEnvironment(java.lang.String,
     *      java.lang.Object)
     */
    public Object addToEnvironment(String propName, Object propVal)
            throws NamingException {
        if (propName == null || propName.length() <= 0 || propVal == null) {
            throw new NamingException("Illegal property name or value");
        }

        // Both bindings wrap clones of the whole environment, taken before and after the put.
        // Listeners on the root name see the complete old and new tables, not just one property.
        Object oldProperty = m_environment.get(propName);
        Binding oldBinding = new Binding(propName, m_environment.clone());
        m_environment.put(propName, propVal);
        Binding newBinding = new Binding(propName, m_environment.clone());
        EventDispatcher.dispatchEvent(m_nameInNamespace,
                NamingEvent.OBJECT_CHANGED, newBinding, oldBinding, null);
        return oldProperty;
    }

    /**
     * @see javax.naming.Context#removeFromEnvironment(java.lang.String)
     */
    public Object removeFromEnvironment(String propName)
            throws NamingException {
        if (propName == null || propName.length() <= 0) {
            throw new NamingException("Illegal property name");
        }

        Binding oldBinding = new Binding(propName, m_environment.clone());
        Object oldProperty = m_environment.remove(propName);
        Binding newBinding = new Binding(propName, m_environment.clone());
        EventDispatcher.dispatchEvent(m_nameInNamespace,
                NamingEvent.OBJECT_CHANGED, newBinding, oldBinding, null);
        return oldProperty;
    }

    /**
     * @see javax.naming.Context#getEnvironment()
     */
    public Hashtable getEnvironment() throws NamingException {
        // The live table is returned. Changes made through it dispatch no events, unlike
        // addToEnvironment.
        return m_environment;
    }

    /**
     * @see javax.naming.Context#close()
     */
    public void close() throws NamingException {
        /*
         * Throw away all environment data and children
         */
        m_environment.clear();
        // The environment table is the one passed to the constructor and held by reference, so
        // clearing it also clears the caller's table.
        m_children.clear();
        m_configurationIndex.clear();
    }

    /**
     * @see javax.naming.Context#getNameInNamespace()
     */
    public String getNameInNamespace() throws NamingException {
        return m_nameInNamespace;
    }

    /**
     * private method used to handle a configuration property lookup.
     * 
     * @param target the configuration property target to lookup, mapping will be
     *           done to fixed properties, variable properties, or list properties
     *           as required
     * @return an object, the properties requested, or a list of properties ran
     *         with the target pattern
     */
    private final Object handleConfigurationLookup(String target) {
        Object returnVal = null;
        // The target is the full lookup name, e.g. "db.pool.max" gives binding "db.pool" and
        // property "max".
        String propsName = target.substring(0, target.lastIndexOf("."));
        Object props = m_children.get(propsName);

        if (props != null && props instanceof Properties) {
            /*
             * Fixed properties, or variable properties, lookup property
             */
            String property = target.substring(target.lastIndexOf(".") + 1);
            returnVal = ((Properties) props).getProperty(property);
        }

        // The list form is used only when no single property matched and bind recorded the target
        // as a configuration prefix.
        if (returnVal == null && m_configurationIndex.contains(target)) {
            /*
             * List property, go through the context map and strip out all values
             * that start with the appropriate string
             */

            List properties = new ArrayList();

            synchronized (m_children) {
                Iterator iterator = m_children.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = (String) iterator.next();
                    if (next.startsWith(target + ".")) {
                        // Each match is cloned so callers cannot change the bound Properties through
                        // the returned list.
                        Properties nextProps = (Properties) m_children.get(next);
                        properties.add(nextProps.clone());
                    }
                }
            }

            returnVal = properties;
        }

        return returnVal;
    }

    /**
     * Marks the bootstrapping phase as complete and begins normal operations
     */
    public static final void setBootstrapComplete() {
        // This is a one-way switch for all instances. Afterwards, "service." bindings are
        // validated like other dotted names.
        m_bootstrapComplete = true;
    }

    /**
     * Implementation of a NamingEnumeration for Name/Class pairs
     * 
     */
    private class NameClassPairNamingEnumeration implements NamingEnumeration {

        private final List m_nameClassPairs;

        private int currentIndex;

        NameClassPairNamingEnumeration(Map bindings) {
            Iterator it;
            m_nameClassPairs = new ArrayList(bindings.size());
            currentIndex = 0;

            it = bindings.keySet().iterator();
            while (it.hasNext()) {
                String nextKey = (String) it.next();
                Object nextObj = bindings.get(nextKey);
                // Every pair is marked relative and reports the runtime class of the stored
                // object. A Referenceable bound here therefore shows the Reference class.
                NameClassPair next = new NameClassPair(nextKey,
                        nextObj.getClass().getName(),
                        true);
                m_nameClassPairs.add(next);
            }
        }

        public Object next() throws NamingException {
            if (currentIndex < m_nameClassPairs.size()) {
                Object retVal = m_nameClassPairs.get(currentIndex++);

                /*
                 * See if we reached the end of the elements, clear if that is
                 * true
                 */
                if (currentIndex >= m_nameClassPairs.size()) {
                    // The list is cleared once the last element is returned, so hasMore then
                    // reports false.
                    close();
                }

                return retVal;
            }

            // Exhaustion throws the unchecked NoSuchElementException from next(), not a
            // NamingException.
            throw new NoSuchElementException("All elements have been enumerated");
        }

        public boolean hasMore() throws NamingException {
            return currentIndex < m_nameClassPairs.size();
        }

        public void close() throws NamingException {
            m_nameClassPairs.clear();
            currentIndex = 0;
        }

        public boolean hasMoreElements() {
            try {
                return this.hasMore();
            } catch (NamingException ne) {
                return false;
            }
        }

        public Object nextElement() {
            try {
                return this.next();
            } catch (NamingException ne) {
                throw new NoSuchElementException("Internal error");
            }
        }
    }

    /**
     * Implementation of a NamingEnumeration for Name/Object pairs
     * 
     */
    private class BindingNamingEnumeration implements NamingEnumeration {

        private final List m_bindings;

        private int currentIndex;

        BindingNamingEnumeration(Map bindings) {
            Iterator it;
            m_bindings = new ArrayList(bindings.size());
            currentIndex = 0;

            it = bindings.keySet().iterator();
            while (it.hasNext()) {
                String nextKey = (String) it.next();
                Object nextObj = bindings.get(nextKey);
                // Stored References are returned as they are and are not resolved through
                // NamingManager as lookup does.
                Binding next = new Binding(nextKey,
                        nextObj, true);
                m_bindings.add(next);
            }
        }

        public Object next() throws NamingException {
            if (currentIndex < m_bindings.size()) {
                Object retVal = m_bindings.get(currentIndex++);

                /*
                 * See if we reached the end of the elements, clear if that is
                 * true
                 */
                if (currentIndex >= m_bindings.size()) {
                    close();
                }

                return retVal;
            }

            throw new NoSuchElementException("All elements have been enumerated");
        }

        public boolean hasMore() throws NamingException {
            return currentIndex < m_bindings.size();
        }

        public void close() throws NamingException {
            m_bindings.clear();
            currentIndex = 0;
        }

        public boolean hasMoreElements() {
            try {
                return this.hasMore();
            } catch (NamingException ne) {
                return false;
            }
        }

        public Object nextElement() {
            try {
                return this.next();
            } catch (NamingException ne) {
                throw new NoSuchElementException("Internal error");
            }
        }
    }

    private static class InitialEventContextParser implements
            NameParser {

        private static final Properties syntax;

        static {
            syntax = new Properties();
            // Names split left to right on "/" and are case-sensitive. No quote or escape
            // characters are configured.
            syntax.put("jndi.syntax.direction", "left_to_right");
            syntax.put("jndi.syntax.separator", NAMING_DELIMITER);
            syntax.put("jndi.syntax.ignorecase", "false");
        }

        public Name parse(String name) throws NamingException {
            return new CompoundName(name, syntax);
        }

    }
}
