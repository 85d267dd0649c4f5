package com.drabenix.util.nlog;

/** A basic implementation of the {@link LogManagerContext} interface.
 *
 */
public class DefaultLogManagerContext implements LogManagerContext {
   // The fully-qualified name of the LogManager implementation class.
   protected String m_logManagerClassName;
   
   // The directory that logs are written to by default.
   protected String m_defaultLoggingDirectory;
   
   /**
    * Reported by isLoggingEnabled(). No setter is defined here, so only a subclass can change it
    * after construction.
    */
   protected boolean m_isEnabled;
   
   /** Primary constructor.
    * 
    */
   public DefaultLogManagerContext( String logManagerClassName, 
                                    String defaultLoggingDirectory, 
                                    boolean isEnabled ) {
      // The values are stored as given and null is not rejected, so any getter may return null.
      m_logManagerClassName = logManagerClassName;
      m_defaultLoggingDirectory = defaultLoggingDirectory;
      m_isEnabled = isEnabled;
   }
   
   /** {@inheritDoc}
    * 
    */
   public final String getLogManagerClassName(){
      return m_logManagerClassName;
   }
   
   /** {@inheritDoc}
    * 
    */
   public final String getDefaultLoggingDirectory(){
      return m_defaultLoggingDirectory;
   }
   
   /** {@inheritDoc}
    * 
    */
   public final boolean isLoggingEnabled(){
      return m_isEnabled;
   }
   
   /** Cleans up resources (i.e., the default context has no resources to clean up but a custom log manager context implementation may need to).
    *
    */
   public void close(){
      
   }
}
