/*
 * Wraps a plain informational message as a TLException that also implements TLMessageEnabled: the
 * constructor keeps the message, and each message getter returns it unlocalized, while
 * getArguments and getTLException return null.
 */
package com.drabenix.util.exception;

import com.drabenix.error.TLException;
import com.drabenix.error.TLMessageEnabled;

import java.io.Serializable;

public class SpatialIndexInfoMessage extends TLException implements Serializable, TLMessageEnabled  {

    private String m_message = null;

    public SpatialIndexInfoMessage(String message) {
	super(message);
	m_message = message;
    }


    public final TLMessageEnabled getTLException(){return null;}

    public final boolean isInternationalizable(){return false;}

    public final boolean isUserFacing(){return true;}

    public final void makeUserFacing() {}

    public final String getMessage(){return m_message; }
   /**
    * The locale is ignored; the stored message is returned as given.
    */
   public final String getMessage(String userLocale) {
       return getMessage();
   }

    public final String getUnformatedMessage(String userLocale){
 	return getMessage();
    }

    public final void printFullLog(){}

   public final Object[] getArguments() { return null; }



}
