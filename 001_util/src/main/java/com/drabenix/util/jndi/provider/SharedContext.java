/*
 * An in-memory JNDI naming context in which each instance holds its own table of bindings and its
 * own copy of an environment. Instances of this class bound into one another form a tree through
 * parent links and atomic names. Multi-component names are resolved one component at a time:
 * lookup takes the first component and recurses into the bound child, while bind, rebind and
 * unbind look up the parent path and act on the last component there. Rebind and environment
 * changes report old and new bindings to EventDispatcher under the affected full name. Names are
 * split on "/", left to right, and are case-sensitive.
 */
package com.drabenix.util.jndi.provider;

import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.jndi.event.EventDispatcher;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.event.EventContext;
import javax.naming.event.NamingListener;
import javax.naming.event.ObjectChangeListener;
import javax.naming.spi.NamingManager;

public final class SharedContext
  implements EventContext
{
  private static final String EMPTY_STRING = "";
  /**
   * Set only when this context is bound or rebound into another SharedContext; null marks a root,
   * whose full name is the empty string.
   */
  private SharedContext m_parent = null;
  /**
   * Full path from the root, recomputed by setAtomicName; it is the target name used for events
   * and listener registration.
   */
  private String m_nameInNamespace = "";
  /**
   * The single component under which this context is bound in its parent; generateNameInNamespace
   * prepends each ancestor's value to build the full name.
   */
  private String m_atomicName = "";

  private static final String m_className = SharedContext.class.getName();
  /**
   * Owned copy: both constructors clone the table passed in, and getEnvironment hands out clones,
   * so outside code cannot change it except through add/removeFromEnvironment.
   */
  private final Hashtable m_environment;
  /**
   * Keys are single name components only. Values are the bound objects, except that bind stores a
   * Referenceable as its Reference.
   */
  private final Hashtable m_bindings;
  /**
   * One parser instance shared by every context, whatever name it is asked for.
   */
  private static final NameParser m_parser = new SharedContextParser();
  /**
   * Always true, so addNamingListener looks the target up first and fails with
   * NameNotFoundException when it is unbound.
   */
  private static final boolean m_targetMustExist = true;

  public SharedContext()
  {
    // A root context with an empty environment; the capacity and load factor only size the table.
    this(new Hashtable(5, 0.75F));
  }

  private SharedContext(Hashtable environment)
  {
    // Hashtable.clone is shallow: the table is separate, but the property values are shared with
    // the caller.
    this.m_environment = ((Hashtable)environment.clone());
    this.m_bindings = new Hashtable();
  }

  /**
   * Takes the first component as the key here and passes the rest to the bound object, which must
   * be a Context; a Reference is resolved only when it is the last component.
   */
  public Object lookup(Name name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    Object ret;
    // An empty name stands for this context itself.
    if (name.isEmpty()) {
      ret = this;
    }
    else
    {
      int nameSize = name.size();
      String bindName = name.get(0);

      ret = this.m_bindings.get(bindName);

      if (ret == null) {
        // A miss on a longer name means an intermediate context is absent, and the message names
        // that context.
        if (nameSize > 1) {
          throw new NameNotFoundException(new StringBuffer().append("Error: The context name of '").append(bindName).append("' of the name '").append(name.toString()).append("' is not bound.").toString());
        }

        throw new NameNotFoundException(new StringBuffer().append("Error: There is no object bound to the name '").append(bindName).append("'").toString());
      }

      if (nameSize > 1) {
        // If the object bound to the first component is not a Context, the cast fails and is
        // reported as a plain NamingException.
        try {
          // The rest of the name is looked up in the child; the caller's Name is left as it came.
          ret = ((Context)ret).lookup(name.getSuffix(1));
        }
        catch (ClassCastException e) {
          throw new NamingException(new StringBuffer().append("Error: Unable to get the context bound to the parameter 'name': ").append(name).toString());
        }

      }
      else if ((ret instanceof Reference)) {
        try {
          ret = NamingManager.getObjectInstance(ret, name, this, this.m_environment);
        }
        catch (Exception e) {
          NamingException e1 = new NamingException(new StringBuffer().append("Unable to resolve the reference for ").append(name).toString());

          e1.initCause(e);
          throw e1;
        }

      }

    }

    return ret;
  }

  public Object lookup(String name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    // Parsed as a CompositeName, so "a/b" becomes two components and is resolved in two steps.
    Object ret = lookup(new CompositeName(name));
    return ret;
  }

  /**
   * Adds a new binding and never replaces one. Unlike rebind, it dispatches no event.
   */
  public void bind(Name name, Object obj)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (name.isEmpty()) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
    }

    if (obj == null) {
      throw new IllegalArgumentException("Error: The parameter 'obj' must not be NULL.");
    }

    int nameSize = name.size();

    if (nameSize == 1) {
      String bindName = name.get(0);

      // An existing name is rejected here; only rebind replaces a binding.
      if (this.m_bindings.containsKey(bindName)) {
        throw new NameAlreadyBoundException(new StringBuffer().append("Error; The name of ").append(composeName(bindName, this.m_nameInNamespace)).append(" is already bound to an object.").toString());
      }

      // A SharedContext is adopted as a child. Its parent is set before the atomic name, because
      // setAtomicName recomputes the full name from the parent chain. Any other object makes the
      // cast fail, and that failure is ignored.
      try
      {
        SharedContext sharedContext = (SharedContext)obj;
        sharedContext.setParentContext(this);
        sharedContext.setAtomicName(bindName);
      }
      catch (ClassCastException notSharedContext)
      {
      }

      // SharedContext does not implement Referenceable, so a child context is stored as itself;
      // other Referenceable objects are stored as References that lookup later resolves.
      if ((obj instanceof Referenceable)) {
        Reference reference = ((Referenceable)obj).getReference();
        this.m_bindings.put(bindName, reference);
      }
      else {
        this.m_bindings.put(bindName, obj);
      }

    }
    else if (nameSize > 1) {
      try {
        // All but the last component is the parent path. The parent must be a SharedContext, and
        // any other Context type ends in NotContextException.
        String bindName = name.get(nameSize - 1);
        // For bind("a/b/c", x), "a/b" is looked up and "c" is bound there. Intermediate contexts
        // are not created, so a missing "a" or "b" ends in NameNotFoundException.
        SharedContext boundContext = (SharedContext)lookup(name.getPrefix(nameSize - 1));
        boundContext.bind(bindName, obj);
      }
      catch (ClassCastException e) {
        throw new NotContextException(new StringBuffer().append("Error: The object bound to the name '").append(name.toString()).append("' is not").append("a valid subcontext.").toString());
      }
    }
    return;
  }

  public void bind(String name, Object obj)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    bind(new CompositeName(name), obj);
  }

  /**
   * Replaces or adds a binding and then dispatches a change event carrying the new binding and,
   * when one was replaced, the old one.
   */
  public void rebind(Name name, Object obj)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (name.isEmpty()) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
    }

    if (obj == null) {
      throw new IllegalArgumentException("Error: The parameter 'obj' must not be NULL.");
    }

    int nameSize = name.size();

    if (nameSize == 1) {
      String bindName = name.get(0);

      String target;
      // The event target is the adopted child's recomputed full name or, for other objects, the
      // name composed under this context. In a root context, rebind("x", obj) gives "x".
      try
      {
        SharedContext sharedContext = (SharedContext)obj;
        sharedContext.setParentContext(this);
        sharedContext.setAtomicName(bindName);
        target = sharedContext.generateNameInNamespace();
      }
      catch (ClassCastException notSharedContext)
      {
        target = composeName(bindName, this.m_nameInNamespace);
      }

      // Stores obj as given, without the Referenceable conversion bind does; put returns the
      // previous value, or null if the name was free.
      Object object = this.m_bindings.put(bindName, obj);

      Binding oldBinding = null;
      if (object != null) {
        try {
          Context context = (Context)object;
          // A replaced Context is closed, which clears its bindings and environment, unless it is
          // the very object being rebound. Rebinding a context to itself therefore keeps its
          // contents.
          if (context != obj) {
            context.close();
          }
        }
        catch (ClassCastException notContext)
        {
        }
        // An old binding exists only when something was replaced; otherwise null goes to the
        // dispatcher.
        oldBinding = new Binding(target, object);
      }

      Binding newBinding = new Binding(target, obj);

      dispatchEvent(target, newBinding, oldBinding);
    }
    else if (nameSize > 1) {
      try {
        String bindName = name.get(nameSize - 1);
        SharedContext boundContext = (SharedContext)lookup(name.getPrefix(nameSize - 1));
        // The event is dispatched by the parent context that actually holds the binding.
        boundContext.rebind(bindName, obj);
      }
      catch (ClassCastException e) {
        throw new NotContextException(new StringBuffer().append("Error: The object bound to the name '").append(name.toString()).append("' is not a valid subcontext.").toString());
      }
    }
    return;
  }

  public void rebind(String name, Object obj)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (name.length() == 0) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
    }

    if (obj == null) {
      throw new IllegalArgumentException("Error: The parameter 'obj' must not be NULL.");
    }

    rebind(new CompositeName(name), obj);
  }

  public void unbind(Name name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (name.isEmpty()) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
    }

    int nameSize = name.size();

    if (nameSize == 1) {
      String bindName = name.get(0);
      // Hashtable.remove returns null for an absent key, which is reported as
      // NameNotFoundException.
      Object object = this.m_bindings.remove(bindName);
      if (object == null)
        throw new NameNotFoundException("Error: The parameter 'name' is not bound.");
    }
    else if (nameSize > 1) {
      try {
        String bindName = name.get(nameSize - 1);
        SharedContext boundContext = (SharedContext)lookup(name.getPrefix(nameSize - 1));
        // The parent path must resolve to a SharedContext; any other object ends in
        // NotContextException.
        boundContext.unbind(bindName);
      }
      catch (ClassCastException e) {
        throw new NotContextException(new StringBuffer().append("Error: The object bound to the name '").append(name.toString()).append("' is not a valid subcontext.").toString());
      }
    }
  }

  public void unbind(String name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (name.length() == 0) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
    }

    unbind(new CompositeName(name));
  }

  public void rename(Name oldName, Name newName)
    throws NamingException
  {
    // Both rename forms throw on every call.
    throw new OperationNotSupportedException("Error: This method is not supported.");
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    throw new OperationNotSupportedException("Error: This method is not supported.");
  }

  /**
   * Names and class names of the objects bound in the named context; an empty name means this
   * context.
   */
  public NamingEnumeration list(Name name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    NamingEnumeration ret;
    if (name.isEmpty()) {
      // Enumerates the keys lazily through FlatNames, in Hashtable order, which is not defined.
      ret = new FlatNames(this.m_bindings.keys());
    }
    else
    {
      try {
        // Any Context type is accepted here, and it is asked for its own listing under the empty
        // name.
        Context context = (Context)lookup(name);
        ret = context.list(new CompositeName(""));
      }
      catch (ClassCastException e) {
        throw new NotContextException(new StringBuffer().append(name).append(" not found").toString());
      }
    }
    return ret;
  }

  public NamingEnumeration list(String name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    NamingEnumeration ret = list(new CompositeName(name));
    return ret;
  }

  public NamingEnumeration listBindings(Name name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    NamingEnumeration ret;
    if (name.isEmpty()) {
      // Values are read from the table as the enumeration advances, so References are returned
      // unresolved.
      ret = new FlatBindings(this.m_bindings.keys());
    }
    else
    {
      try {
        // As in list, the named object only needs to be a Context, not a SharedContext.
        Context context = (Context)lookup(name);
        ret = context.listBindings(new CompositeName(""));
      }
      catch (ClassCastException e) {
        throw new NotContextException(new StringBuffer().append(name).append(" not bound to a context.").toString());
      }
    }
    return ret;
  }

  public NamingEnumeration listBindings(String name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    NamingEnumeration ret = listBindings(new CompositeName(name));
    return ret;
  }

  /**
   * Removes an empty SharedContext from its parent and closes it; a context that still holds
   * bindings is refused.
   */
  public void destroySubcontext(Name name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'oldName' must not be NULL.");
    }

    if (name.isEmpty()) {
      throw new IllegalArgumentException("Error: The parameter 'oldName' must not be empty.");
    }
    try
    {
      // lookup resolves the full name, so any Context type other than SharedContext ends in
      // NotContextException.
      SharedContext boundContext = (SharedContext)lookup(name);

      if (!boundContext.isEmpty()) {
        throw new ContextNotEmptyException("Error: The context to be destroyed is not empty. It hasbindings to other objects.");
      }

      // The context is unbound through its own parent link and atomic name, set when it was bound,
      // rather than by walking the given name again.
      SharedContext parent = boundContext.getParentContext();
      String boundContextName = boundContext.getAtomicName();
      parent.unbind(boundContextName);

      // Closing after the unbind clears the context's environment, so any caller still holding it
      // finds no environment left.
      boundContext.close();
    }
    catch (ClassCastException e) {
      throw new NotContextException(new StringBuffer().append("Error: The object bound to the name '").append(name.toString()).append("' is not").append("a valid subcontext.").toString());
    }
  }

  public void destroySubcontext(String name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (name.length() == 0) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
    }

    destroySubcontext(new CompositeName(name));
  }

  public Context createSubcontext(Name name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'oldName' must not be NULL.");
    }

    if (name.isEmpty()) {
      throw new IllegalArgumentException("Error: The parameter 'oldName' must not be empty.");
    }

    // The child gets its own clone of this environment, so later environment changes in either
    // context do not reach the other.
    SharedContext boundContext = new SharedContext(this.m_environment);
    // bind sets the child's parent and atomic name. A taken name throws NameAlreadyBoundException,
    // and the new context is dropped.
    bind(name, boundContext);
    return boundContext;
  }

  public Context createSubcontext(String name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (name.length() == 0) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be empty.");
    }

    return createSubcontext(new CompositeName(name));
  }

  public Object lookupLink(Name name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'oldName' must not be NULL.");
    }

    // Behaves exactly like lookup, including resolving a final Reference.
    return lookup(name);
  }

  public Object lookupLink(String name)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    return lookup(new CompositeName(name));
  }

  /**
   * Every name gets the same slash-separated, case-sensitive parser.
   */
  public NameParser getNameParser(Name name)
    throws NamingException
  {
    return m_parser;
  }

  public NameParser getNameParser(String name)
    throws NamingException
  {
    return m_parser;
  }

  public Name composeName(Name name, Name prefix)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (prefix == null) {
      throw new IllegalArgumentException("Error: The parameter 'prefix' must not be NULL.");
    }

    // The prefix's components, then the name's: composeName("c", "a/b") gives "a/b/c".
    Name result = m_parser.parse(prefix.toString());
    // addAll appends to the freshly parsed prefix, so neither argument is changed.
    result.addAll(m_parser.parse(name.toString()));
    return result;
  }

  public String composeName(String name, String prefix)
    throws NamingException
  {
    if (name == null) {
      throw new IllegalArgumentException("Error: The parameter 'name' must not be NULL.");
    }

    if (prefix == null) {
      throw new IllegalArgumentException("Error: The parameter 'prefix' must not be NULL.");
    }

    // Both strings are read as composite names, and the result is printed in this context's "/"
    // syntax.
    Name composedName = composeName(new CompositeName(name), new CompositeName(prefix));

    return composedName.toString();
  }

  /**
   * Sets a property and reports the change as an event on this context's own full name; returns
   * the previous value, or null.
   */
  public Object addToEnvironment(String propName, Object propVal)
    throws NamingException
  {
    if (propName == null) {
      throw new IllegalArgumentException("Error: The parameter 'propName' must not be NULL.");
    }

    if (propName.length() == 0) {
      throw new IllegalArgumentException("Error: The parameter 'propName' must not be empty.");
    }

    if (propVal == null) {
      throw new IllegalArgumentException("Error: The parameter 'propVal' must not be NULL.");
    }
    // The environment is snapshotted before and after the change, each snapshot as a new root
    // context holding its own clone, so listeners see the two states as separate objects.
    Binding oldbinding = new Binding(this.m_nameInNamespace, new SharedContext((Hashtable)this.m_environment.clone()));

    Object object = this.m_environment.put(propName, propVal);

    Binding newbinding = new Binding(this.m_nameInNamespace, new SharedContext((Hashtable)this.m_environment.clone()));

    dispatchEvent(this.m_nameInNamespace, newbinding, oldbinding);

    return object;
  }

  public Object removeFromEnvironment(String propName)
    throws NamingException
  {
    if (propName == null) {
      throw new IllegalArgumentException("Error: The parameter 'propName' must not be NULL.");
    }

    if (propName.length() == 0) {
      throw new IllegalArgumentException("Error: The parameter 'propName' must not be empty.");
    }
    // Removing an absent property still dispatches an event, with two equal snapshots, and returns
    // null.
    Binding oldbinding = new Binding(this.m_nameInNamespace, new SharedContext((Hashtable)this.m_environment.clone()));

    Object object = this.m_environment.remove(propName);

    Binding newbinding = new Binding(this.m_nameInNamespace, new SharedContext((Hashtable)this.m_environment.clone()));

    dispatchEvent(this.m_nameInNamespace, newbinding, oldbinding);

    return object;
  }

  public Hashtable getEnvironment()
    throws NamingException
  {
    // A clone, so edits by the caller leave this context's environment unchanged.
    return (Hashtable)this.m_environment.clone();
  }

  /**
   * Empties both tables but leaves the context bound in its parent and usable; rebind and
   * destroySubcontext call this on contexts they replace or remove.
   */
  public void close()
    throws NamingException
  {
    this.m_environment.clear();
    this.m_bindings.clear();
  }

  public String getNameInNamespace()
    throws NamingException
  {
    return this.m_nameInNamespace;
  }

  /**
   * Only object-change listeners can be registered, keyed at EventDispatcher by the target's full
   * name with this context as source.
   */
  public void addNamingListener(Name target, int scope, NamingListener l)
    throws NamingException
  {
    // The accepted values are those of EventContext.OBJECT_SCOPE, ONELEVEL_SCOPE and
    // SUBTREE_SCOPE.
    if ((scope != 0) && (scope != 1) && (scope != 2))
    {
      throw new IllegalArgumentException("Error: The parameter 'scope' must be either OBJECT_SCOPE, ONELEVEL_SCOPE, or SUBTREE_SCOPE.");
    }

    if (m_targetMustExist) {
      String fqTargetName;
      Object object = lookup(target);

      // A context target is registered under its own full name, whichever context it came from.
      if ((object instanceof Context)) {
        Context context = (Context)object;
        fqTargetName = context.getNameInNamespace();
      }
      else
      {
        // A plain object has no children, so only object scope is allowed for it.
        if (scope != 0)
        {
          throw new NamingException(new StringBuffer().append("Error: The target context: ").append(target).append(" is not a context.").toString());
        }

        // The full name is this context's name plus the target added as one component; in a root
        // context, target "x" gives "x".
        Name targetName = m_parser.parse(this.m_nameInNamespace);
        targetName.add(target.toString());
        fqTargetName = targetName.toString();
      }

      try
      {
        ObjectChangeListener listener = (ObjectChangeListener)l;

        // Any listener that is not an ObjectChangeListener fails the cast and is reported as
        // IllegalArgumentException.
        EventDispatcher.addListener(fqTargetName, listener, scope, this); } catch (ClassCastException e) {
        throw new IllegalArgumentException("Error: The paraneter 'l' must be an instance of ObjectChangeListener.");
      }
    }

    return;
  }

  public void addNamingListener(String target, int scope, NamingListener l)
    throws NamingException
  {
    addNamingListener(new CompositeName(target), scope, l);
  }

  public void removeNamingListener(NamingListener l)
    throws NamingException
  {
    try
    {
      ObjectChangeListener listener = (ObjectChangeListener)l;

      // Removal is keyed by this context and the listener, and no target name is used.
      EventDispatcher.removeListener(this, listener); } catch (ClassCastException e) {
      throw new IllegalArgumentException("Error: The paraneter 'l' must be an instance of ObjectChangeListener.");
    }
  }

  public boolean targetMustExist()
    throws NamingException
  {
    // Reports the constant m_targetMustExist.
    return m_targetMustExist;
  }

  /**
   * The parent is printed through its own toString, so the text includes every ancestor up to the
   * root.
   */
  public final String toString()
  {
    UnsyncStringBuffer desc = new UnsyncStringBuffer();
    desc.append(new StringBuffer().append(m_className).append("[").toString());
    desc.append(new StringBuffer().append(" NameSpaceName: ").append(this.m_nameInNamespace).toString());
    desc.append(new StringBuffer().append(" AtomicName: ").append(this.m_atomicName).toString());
    desc.append(new StringBuffer().append(" Binding Count: ").append(this.m_bindings.size()).toString());
    desc.append(new StringBuffer().append(" Parent: ").append(this.m_parent).toString());

    desc.append("]");

    return desc.toString();
  }

  private void setParentContext(SharedContext parent)
  {
    this.m_parent = parent;
  }

  private SharedContext getParentContext() {
    return this.m_parent;
  }

  /**
   * Relies on the parent being set first, because generateNameInNamespace reads the parent chain.
   */
  private void setAtomicName(String atomicName)
    throws NamingException
  {
    if (atomicName == null) {
      throw new IllegalArgumentException("Error: The parameter 'atomicName' may not be NULL.");
    }

    this.m_atomicName = atomicName;
    this.m_nameInNamespace = generateNameInNamespace();
  }

  private String getAtomicName() {
    return this.m_atomicName;
  }

  private boolean isEmpty() {
    return this.m_bindings.size() == 0;
  }

  /**
   * Starts from this context's atomic name and walks up to the root, prepending each ancestor's
   * atomic name, the root's included. Only this context's name is recomputed, so names already
   * stored in its descendants stay as they were.
   */
  private String generateNameInNamespace()
    throws NamingException
  {
    String nameInNamespace;
    if (this.m_parent == null) {
      nameInNamespace  = "";
    }
    else
    {
      Name name = m_parser.parse("");
      name.add(this.m_atomicName);

      SharedContext ancestor = this.m_parent;
      while (ancestor != null) {
        String ancestorsName = ancestor.getAtomicName();
        name.add(0, ancestorsName);
        ancestor = ancestor.getParentContext();
      }
      nameInNamespace  = name.toString();
    }
    return nameInNamespace;
  }

  /**
   * Every event from this class goes through here, with the same fixed type code and a null last
   * argument.
   */
  private static final void dispatchEvent(String target, Binding newBinding, Binding oldBinding)
  {
    EventDispatcher.dispatchEvent(target, 3, newBinding, oldBinding, null);
  }

  /**
   * Builds Binding objects lazily from a key enumeration, reading each value from the outer
   * context's table when it is requested.
   */
  final class FlatBindings
    implements NamingEnumeration
  {
    final Enumeration m_names;

    FlatBindings(Enumeration names)
    {
      this.m_names = names;
    }

    public final boolean hasMoreElements() {
      return this.m_names.hasMoreElements();
    }

    public final boolean hasMore() throws NamingException {
      return hasMoreElements();
    }

    public final Object nextElement() {
      String name = (String)this.m_names.nextElement();
      // The value is whatever is stored at that moment; References are not resolved here.
      return new Binding(name, SharedContext.this.m_bindings.get(name));
    }

    public final Object next() throws NamingException {
      return nextElement();
    }

    /**
     * No resources are held, so closing does nothing.
     */
    public final void close()
    {
    }
  }

  /**
   * Builds name and class-name pairs lazily from a key enumeration over the outer table.
   */
  final class FlatNames
    implements NamingEnumeration
  {
    final Enumeration m_names;

    FlatNames(Enumeration names)
    {
      this.m_names = names;
    }

    public final boolean hasMoreElements() {
      return this.m_names.hasMoreElements();
    }

    public final boolean hasMore() throws NamingException {
      return hasMoreElements();
    }

    public final Object nextElement() {
      String name = (String)this.m_names.nextElement();
      // The class of the stored value is used, so a Referenceable bound through bind reports the
      // Reference class.
      String className = SharedContext.this.m_bindings.get(name).getClass().getName();
      return new NameClassPair(name, className);
    }

    public final Object next() throws NamingException {
      return nextElement();
    }

    public final void close()
    {
    }
  }

  /**
   * Parses names into CompoundNames under one fixed syntax kept in a shared Properties table.
   */
  private static class SharedContextParser
    implements NameParser
  {
    private static final Properties syntax = new Properties();

    public Name parse(String name) throws NamingException {
      return new CompoundName(name, syntax);
    }

    /**
     * Fills the syntax once, at class initialisation, before any parse can run.
     */
    static
    {
      syntax.put("jndi.syntax.direction", "left_to_right");
      syntax.put("jndi.syntax.separator", "/");
      syntax.put("jndi.syntax.ignorecase", "false");
    }
  }
}
