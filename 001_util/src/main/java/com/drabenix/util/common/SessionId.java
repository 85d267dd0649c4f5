/*
 * Wraps a numeric session id, either given as a long or parsed from its decimal string, with 0
 * (NO_SESSION) marking that no session is held. Instances compare and hash by that id alone and
 * render it lazily as a cached decimal string.
 */
package com.drabenix.util.common;

import com.drabenix.error.TLException;
import com.drabenix.error.server.InvalidSessionIdFormatException;

import java.io.Serializable;

/** A class that represents a session id. */
public class SessionId implements Serializable {
    private final long m_internalId;

    private String m_stringRepresentation;

	public static final int NO_SESSION = 0;

    public SessionId(String a_sessionRepresentation)
        throws TLException
    {
        try {
            m_internalId = Long.parseLong(a_sessionRepresentation);
        }
        catch (NumberFormatException nfe) {
            throw new InvalidSessionIdFormatException(nfe);
        }
    }

    public SessionId(long a_internalId) {
        m_internalId = a_internalId;
    }

    public long getInternalId()
    {
        return m_internalId;
    }

	public boolean isEmptySessionId()
	{
		return m_internalId == NO_SESSION;
	}

    public String toString() {
        if (m_stringRepresentation == null) {
            m_stringRepresentation = Long.toString(m_internalId);
        }

        return m_stringRepresentation;
    }

    public boolean equals(Object other)
    {
        if (other == null) {
            return false;
        }
        try {
            // Any argument that is not a SessionId fails the cast and counts as unequal instead of
            // raising an exception.
            return m_internalId == ((SessionId) other).m_internalId;
        }
        catch (ClassCastException cause) {
            return false;
        }
    }

    public int hashCode()  {
        // The cast keeps only the low 32 bits, so ids such as 1 and 4294967297 hash alike while
        // still comparing unequal.
        return (int) m_internalId;
    }
}
