package com.drabenix.util.jndi.provider;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * InitialEventContextFactory provides a lightweight jndi interface for use in
 * RDT&E. This factory provides a jndi system that obeys JNDI naming and
 * lookups, but does this without relying on any external jars (other than perhaps
 * a j2se compatible runtime).
 * 
 */
public class InitialEventContextFactory implements InitialContextFactory {
    /**
     * One instance is shared by every factory and every caller in the JVM.
     */
    private static InitialEventContext m_initialEventContext;

    /**
     * Returns an initial event context
     * 
     * @see javax.naming.spi.InitialContextFactory#getInitialContext(java.util.Hashtable)
     */
    public final javax.naming.Context getInitialContext(Hashtable environment) throws NamingException {

        // Only the first call's environment is used. Later calls return the same context and
        // ignore their environment argument.
        synchronized (InitialEventContextFactory.class) {
            if (null == m_initialEventContext) {
                m_initialEventContext = new InitialEventContext(environment);
            }

            return m_initialEventContext;
        }
    }
}
