package com.drabenix.util.regexp;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.UnsyncStringBuffer;

/**
 * This class is intended to be used for replacing substrings in a CharSequences.
 * 
 * Public methods do not check their arguments for illegal values, and so it is up to the
 * caller to ensure that any arguments are correct.
 *  
 */
public final class ReplacementPattern
{
    /**
     * Match state used to retrieve the dynamic parts.
     */
    private RegularMatchState m_regularMatchState;

    /**
     * The buffer containing the actual replacement.
     */
    private final UnsyncStringBuffer m_buffer = new UnsyncStringBuffer();

    /**
     * Structure containing information for parts in the replacement. m_count indicates how many of the parts
     * are valid for reference.
     */
    private Part[] m_parts;

    /**
     * The number of parts which are currently describing the replacement.
     */
    private int m_count;

    /**
     * When resizing the parts, allocate additional blocks instead of allocating new array of
     * one bigger size.
     */
    private static final int ALLOCATION_BLOCK_SIZE = 8;

    /**
     * Initializes a replacement pattern.
     */
    public ReplacementPattern()
    {
        // Initialize parts.
        m_parts = new Part[ALLOCATION_BLOCK_SIZE];
    }

    /**
     * Sets the target RegularMatchState for this replacement pattern.  Dynamic parts are resolved
     * against this state when replace is called.
     * 
     * @param target Target RegularMatchState to set.
     */
    public final void target(RegularMatchState target)
    {
        // This must be set before replace when any dynamic part exists; otherwise replace throws a
        // NullPointerException.
        assert target != null
            : "ReplacementPattern::target(): regularMatchState is null.";

        m_regularMatchState = target;
    }

    /**
     * Adds a static text part to the replacement pattern.
     *
     * @param charArrayReference The text the part is taken from.
     * @param begin The index of the charArrayReference where the text begins.
     * @param end The index of the charArrayReference where the text ends.
     */
    public final void addStatic(
        CharArrayReference charArrayReference,
        int begin,
        int end)
    {
        // A CharString copy is used so the part stays valid after this method ends.
        Part part =
            new Part(
                new CharString(
                    charArrayReference.getArray(),
                    charArrayReference.getOffset() + begin, end
                    - begin));

        // The part covers array positions offset + begin up to offset + end. With offset 5, begin
        // 2 and end 6, it starts at index 7 and is 4 characters long. Callers must keep 0 <= begin
        // <= end.
        add(part);
    }

    /**
     * Adds a group reference to the replacement pattern.
     * 
     * @param groupIndex Group index relative to the RegularMatchState this replacement pattern references.
     */
    public final void addDynamic(int groupIndex)
    {
        // Create the new reference.
        Part part = new Part(groupIndex);

        // Add the part to the parts list.
        add(part);
    }

    /**
     * Appends the contents of a charArrayReference to the buffer.  The appended contents never gets
     * parsed, so escape sequences are not affected.
     * 
     * @param charArrayReference Array reference to append.
     * @param offset The index of the charArrayReference where the text begins.
     * @param length The number of characters to append.
     */
    public final void append(CharArrayReference charArrayReference, int offset, int length)
    {
        // This writes straight to the output buffer, so where the text lands relative to replaced
        // text depends on the order of calls to append and replace.
        m_buffer.append(charArrayReference, offset, length);
    }

    /**
     * Appends all parts to the buffer, resolving the dynamic parts using the target RegularMatchState.
     */
    public final void replace()
    {
        // Parts are replayed in the order they were added. The buffer is never cleared here, so a
        // second call appends the whole replacement again.
        for (int i = 0; i < m_count; ++i)
        {
            Part replacement = m_parts[i];

            if (replacement.isStatic())
            {
                m_buffer.append(replacement.m_static);
            }
            else
            {
                // Get the referenced match.
                CharArrayReference referenceMatch =
                    m_regularMatchState.getGroupMatch(replacement.m_dynamic);

                // Replace with the referenced match if it exists.
                if (referenceMatch != null)
                {
                    // A missing group contributes nothing rather than failing.
                    m_buffer.append(referenceMatch);
                }
            }
        }
    }

    /**
     * Returns the buffer holding the constructed replacement.
     */
    public final CharArrayReference construct()
    {
        // Returns the live buffer, not a copy, so later append or replace calls change what the
        // caller holds.
        return m_buffer;
    }

    /**
     * Adds a new replacement part to the replacement pattern structure.
     * Assumes replacement has been checked.
     * 
     * @param part Part to add to the replacement structure.
     */
    private final void add(Part part)
    {
        // Check if it is required to dynamically allocate a new storage.
        if (m_count == m_parts.length)
        {
            // Grows by eight slots, so a full array of 8 becomes 16.
            Part[] newParts = new Part[m_count + ALLOCATION_BLOCK_SIZE];
            System.arraycopy(m_parts, 0, newParts, 0, m_count);
            m_parts = newParts;
        }

        // Add the new part to the replacement.
        m_parts[m_count] = part;
        ++m_count;
    }

    /**
     * Structure containing information about a replacement component. This structure
     * is declared as private and can only be access from inside the ReplacementPattern.
     * 
     */
    private static final class Part
    {
        // If this represents a static part from the pattern; otherwise null.
        private final CharArrayReference m_static;

        // Represents a group index; otherwise -1.
        private final int m_dynamic;

        /**
         * Creates a static part for the replacement.
         * 
         * @param charArrayReference The static text of the part.
         */
        private Part(CharArrayReference charArrayReference)
        {
            assert charArrayReference != null
                : "ReplacementPart.Part(): charArrayReference is null.";

            m_static = charArrayReference;
            // Exactly one field is meaningful: a static part has m_dynamic -1, and a dynamic part
            // has m_static null, which isStatic relies on.
            m_dynamic = -1;
        }

        /**
         * Creates a dynamic group reference for the replacement.
         * 
         * @param dynamic Represents the group referenced to for replacement.
         */
        private Part(int dynamic)
        {
            // Group indices must be non-negative, which keeps -1 free to mark static parts.
            assert dynamic >= 0
                : "ReplacementPart.Part(): dynamic is negative.";

            m_dynamic = dynamic;
            m_static = null;
        }

        /**
         * Returns true if this represents a static replacement part.  This is used for distinguishing between a
         * reference part and a replacement part which represents characters to replace.
         * 
         * @return True if this replacement part represents a sequence of static string to replace; false otherwise.
         */
        public final boolean isStatic()
        {
            return m_static != null;
        }
    }
}
