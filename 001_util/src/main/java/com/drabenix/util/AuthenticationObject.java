/*
 * Holds one user's credentials, an optional session id with its timeout and an optional default
 * database URI, all fixed at construction; only the deactivate flag can change later. Every public
 * constructor leaves the session id null except the four-argument one, so only an object built
 * with a session id can ever report that it should be deactivated. The compareCredentials methods
 * check user name and password against another such object or a PasswordCredential.
 */
package com.drabenix.util;

/**
 * Authentication object (serializable).
 * <p>
 * Stores information about a session.
 * <p>
 *  If sessionID == null & deactivate == false, it means that no real authentication
 *  was performed, rather just storing credentials.
 */
public final class AuthenticationObject implements java.io.Serializable
{
   //---------------------------------------------------------------------------
   // AuthenticationObject Implementation
   //---------------------------------------------------------------------------

   // private constructor prevents use of default constructor
   private AuthenticationObject()
   {
      m_sessionID = null;
      m_userName = null;
      m_password = null;
      m_sessionTimeout = 0;
      m_deactivate = false;
      m_dbURI = null;
   }

   public AuthenticationObject(java.lang.String userName, java.lang.String password)
   {
      m_sessionID = null;
      m_sessionTimeout = 0;
      m_userName = userName;
      m_password = password;
      m_dbURI = null;
   }

   public AuthenticationObject(java.lang.String userName, java.lang.String password, java.lang.String dbURI)
   {
      m_sessionID = null;
      m_sessionTimeout = 0;
      m_userName = userName;
      m_password = password;
      m_dbURI = dbURI;
   }

   /**
    * The only constructor that sets a session id; the timeout is stored as given and only handed
    * back by getSessionTimeout().
    */
   public AuthenticationObject(java.lang.String sessionID, long sessionTimeout,
      java.lang.String userName, java.lang.String password)
   {
      m_sessionID = sessionID;
      m_userName = userName;
      m_password = password;
      m_sessionTimeout = sessionTimeout;
      m_dbURI = null;
   }

   public AuthenticationObject(javax.resource.spi.security.PasswordCredential credential)
   {
      this(credential, null);
   }

   public AuthenticationObject(javax.resource.spi.security.PasswordCredential  credential,
      String dbURI)
   {
      m_sessionID = null;
      m_sessionTimeout = 0;
      // Get the password
      char[] passwordArray = credential.getPassword();
      // Convert / store the password
      m_password = new String( passwordArray );
      m_userName = credential.getUserName();
      m_dbURI = dbURI;
   }

   public final void deactivate(boolean deactivate)
   {
      m_deactivate = deactivate;
   }

   public final boolean shouldDeactivate()
   {
      // Both conditions are needed: deactivate(true) on an object with no session id still returns
      // false, as for credentials-only objects.
      return (m_sessionID != null) && m_deactivate;
   }

   public java.lang.String getSessionID()
   {
      return m_sessionID;
   }

   public long getSessionTimeout()
   {
      return m_sessionTimeout;
   }

   public java.lang.String getUserName()
   {
      return m_userName;
   }

   public java.lang.String getPassword()
   {
      return m_password;
   }

   public java.lang.String getDefaultDatabaseURI()
   {
      return m_dbURI;
   }

   public boolean compareCredentials(AuthenticationObject ref)
   {
      if (ref == null)
      {
         return false;
      }
      // Null user names and passwords are read as empty strings, so a null password on one side
      // matches an empty password on the other; a null ref gives false rather than an exception.
      String authUserName1 = (ref.getUserName() == null? "" : ref.getUserName());
      String authPassword1 = (ref.getPassword() == null? "" : ref.getPassword());
      String authUserName2 = (this.getUserName() == null? "" : this.getUserName());
      String authPassword2 = (this.getPassword() == null? "" : this.getPassword());
      // Compare
      return (authUserName1.equals( authUserName2 ) && authPassword1.equals( authPassword2 ));
   }

   public boolean compareCredentials(javax.resource.spi.security.PasswordCredential ref)
   {
      if (ref == null)
      {
         return false;
      }
      String authUserName1 = (ref.getUserName() == null? "" : ref.getUserName());
      // The credential's char[] password is turned into a String so it can be compared with
      // equals(); otherwise the rules match the other overload.
      String authPassword1 = (ref.getPassword() == null? "" : new String(ref.getPassword()));
      String authUserName2 = (this.getUserName() == null? "" : this.getUserName());
      String authPassword2 = (this.getPassword() == null? "" : this.getPassword());
      // Compare
      return (authUserName1.equals( authUserName2 ) && authPassword1.equals( authPassword2 ));
   }

   //---------------------------------------------------------------------------
   // Member Data
   //---------------------------------------------------------------------------

   private final java.lang.String m_sessionID;
   private final long m_sessionTimeout;
   private final java.lang.String m_userName;
   private final java.lang.String m_password;
   private final java.lang.String m_dbURI;
   /**
    * The only field that can change after construction; no constructor sets it, so it starts at
    * the default false.
    */
   private boolean m_deactivate;

}
