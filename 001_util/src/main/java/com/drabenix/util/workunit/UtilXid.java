package com.drabenix.util.workunit;

import java.io.Serializable;

import javax.transaction.xa.Xid;

  /**
   *  A <code>java.io.Serializable</code> implementation
   *  of <code>javax.transaction.xa.Xid</code>.  The
   *  use of bytes is mandated by the specification
   *  contract.
   *
   *  <CODE>UtilXid</CODE> provides an easy way of creating
   *  a new unique <CODE>Xid</CODE> object.  It generates
   *  a unique ID based on the system time and a counter.
   *
   *  <CODE>Xid.getFormatId()</CODE> returns {@link #FORMAT_ID}.
   */
  public class UtilXid implements Xid, Serializable {


          /**
           *  A branch id of zero length, used when no branch was created.
           */
          public static final byte [] NO_BRANCH = new byte[]{};

          /**
           *  Guards the static counters.
           */
          private static final Object LOCK = new Object();

          /**
           *  The unique identifier within the global transaction space.
           */
          private static long CURRENT_BRANCH_ID = 0;

          /**
           *  The time based part of the global transaction id.
           */
          private static long GLOBAL_UNIQUE_QUALIFIER = System.currentTimeMillis();

          /**
           *  The counter part of the global transaction id (stored after GLOBAL_UNIQUE_QUALIFIER).
           */
          private static long GLOBAL_UNIQUE_OFFSET = 0;

          /**
           *  Format id reported by getFormatId().
           */
          public static int FORMAT_ID          =17500;

          /**
           *  The global transaction id.
           */
          private final byte[] m_globalTransactionIdBA;

          /**
           *  Contains the unique branch name.
           */
          private byte [] m_currentBranchIdBA;


          // The following two are cached string values of the ids, computed
          // in the constructor.

          private String m_globalIdString;
          private String m_branchIdString;

          /**
           *  Construct a new <CODE>UtilXid</CODE> object.
           */
          public UtilXid(){
              // The global id is 16 bytes: the qualifier long followed by the offset counter. A
              // root has an empty branch, shown as "0".
              m_globalTransactionIdBA = generateGlobalTransactionId();
              m_currentBranchIdBA     = NO_BRANCH;
              // ISO-8859-1 gives each byte its own character, so the string converts back to the
              // same bytes.
              m_globalIdString    = new String(m_globalTransactionIdBA, java.nio.charset.StandardCharsets.ISO_8859_1);
              m_branchIdString = "0";
              }

          /**
           *  Construct a new <CODE>UtilXid</CODE> object based on a
           *  previous xid string
           *
           *  @param  gxid       previous global xid
           */
          public UtilXid(String gxid){
              // The id bytes are the string encoded as the no-argument constructor decodes them.
              m_globalTransactionIdBA = (new String(gxid).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
              m_currentBranchIdBA     =  NO_BRANCH;
              m_globalIdString    =  new String(gxid);
              m_branchIdString = "0";
              }

          /**
           *  Child of the given parent in that it has the same global id.
           */
          private UtilXid(UtilXid argXid){
              // getGlobalTransactionId returns a clone, so each branch owns its own copy.
              m_globalTransactionIdBA = argXid.getGlobalTransactionId ();
              m_globalIdString   = argXid.m_globalIdString;
              // generateBranchId increments the counter, so the string shows the value after the
              // increment. The first branch holds bytes for 0 and the string "1". LOCK is
              // reentrant, so both steps see the same counter.
              synchronized (LOCK) {
                  m_currentBranchIdBA     = generateBranchId();
                  m_branchIdString = String.valueOf(CURRENT_BRANCH_ID);
              }
          }

          /**
           *  Create a new branch to same global as us with a unique local branch identifier.
           */
          public Xid createBranch(){
              return new UtilXid ( this );
          }

          /**
           *  Returns a copy of the branch qualifier.
           *
           *  @return the branch id for this Xid
           */
          public byte[] getBranchQualifier(){
              // The assert is checked only when assertions are enabled. Otherwise a root returns
              // an empty array.
              assert ( m_currentBranchIdBA!=NO_BRANCH );
              return m_currentBranchIdBA.clone() ;
          }

          /**
           *  Get the format of this global transaction ID.
           *
           *  @return the format id of <CODE>UtilXid</CODE>
           */
          public int getFormatId(){
              return FORMAT_ID;
          }

          /**
           *  Generate a branch id byte array from the current branch
           *  counter, then increment the counter.
           */
          private static byte [] generateBranchId(){
              synchronized ( LOCK ) {
                // Post-increment: the encoded value is the counter before it increases.
                return LongExtension.longToByte( CURRENT_BRANCH_ID ++ );
                }
              }

          /**
           *  Generate a global transaction id: the qualifier in the first half
           *  and the incremented offset in the second half.
           */
          private static byte [] generateGlobalTransactionId(){

              byte [] globalTransactionId = null;

              synchronized ( LOCK ) {
                  // 16 bytes: the qualifier in positions 0 to 7 and the offset in positions 8 to
                  // 15.
                  globalTransactionId = new byte [ LongExtension.LENGTH_IN_BYTES * 2 ];

                  // The qualifier is refreshed only when it equals Long.MAX_VALUE. Otherwise the
                  // class-load time is kept, and ids differ within this JVM only by the offset.
                  if ( shouldGenerateNewGlobalQualifier ()) {
                      GLOBAL_UNIQUE_QUALIFIER = System.currentTimeMillis();
                  }

                  // Both words are written in the canonical big-endian form.
                  LongExtension.longToByte( GLOBAL_UNIQUE_QUALIFIER ,
                                       globalTransactionId ,
                                       0 );
                  // Pre-increment, so the first id carries offset 1.
                  LongExtension.longToByte( ++GLOBAL_UNIQUE_OFFSET ,
                                       globalTransactionId ,
                                       LongExtension.LENGTH_IN_BYTES );
              }
              return globalTransactionId;
          }

          /**
           *  Returns a copy of the global transaction id.
           *
           *  @return the global transaction identifier
           */
          public byte[] getGlobalTransactionId(){
              // Cloned so callers cannot change the stored id.
              return m_globalTransactionIdBA.clone();
          }

          /**
           *  Determine if you should generate a new qualifier.
           */
          private static boolean shouldGenerateNewGlobalQualifier(){
              return GLOBAL_UNIQUE_QUALIFIER ==  Long.MAX_VALUE;
          }
          /**
           *  Human readable description.
           */
          public String toString(){
              // Returns the string cached at construction, not a re-encoding of the bytes.
              return m_globalIdString;
            }

  }
