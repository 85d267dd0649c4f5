package com.drabenix.util.regexp;

import com.drabenix.util.CharArrayReference;

/**
 * Final class storing information about the state of matching.  The RegularMatchState
 * object is often used for matching and is intended as an output.
 * 
 * This implementation only supports the start and end index.
 * 
 */
public final class RegularMatchState
{
    // Start index inside the matching sequence.
    private int m_start;
    
    // End index inside the matching sequence.
    private int m_end;
    
    /**
     * Checks if the match was successful or not.  Trying to retrieve information from a illegal match
     * has undefined behavior.
     * 
     * @return boolean True if the match result is legal; false otherwise.
     */
    public final boolean isLegalMatch()
    {
        // A failed DFA match sets the start to -1. Both fields start at 0, so a state never passed
        // to a match reports a legal match.
        return m_start >= 0;
    }
    
    /**
     * Retrieves the start index inside the matching sequence.
     * 
     * @return The start index used for matching.
     */
    public final int getStartIndex()
    {
        return m_start;
    }
    
    /**
     * Retrieves the match of a certain group.  Groups are not supported by this implementation.
     * 
     * @return Always null.
     */
    public final CharArrayReference getGroupMatch(int index)
    {
        // Always null, so the dynamic parts of a ReplacementPattern add nothing.
        return null;
    }
    
    /**
     * Retrieves the end index inside the matching sequence.
     * 
     * @return The end index used for matching.
     */
    public final int getEndIndex()
    {
        return m_end;
    }
    
    /**
     * Sets the start index for the matching context.
     * 
     * @param start The new start index to be used for matching.
     */
    final void setStartIndex(int start)
    {
        // Package-private, so only matchers in this package write the indices.
        m_start = start;
    }
    
    /**
     * Sets the end index for the matching context.
     * 
     * @param end The new end index to be used for matching.
     */
    final void setEndIndex(int end)
    {
        m_end = end;
    }
}
