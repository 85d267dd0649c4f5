package com.drabenix.util.regexp;

import com.drabenix.util.BitVector;
import com.drabenix.util.IntStack;

/**
 * Deterministic Finite Automaton used to recognize input strings.
 * 
 */
public class DFA extends AbstractMatcher
{
    // Starting State.
    public static final int START = 0;

    // Error State associated with the DFA.
    public static final int ERROR = -1;

    /** The row of a state that has no outgoing transitions. */
    private static final int[] NO_TRANSITIONS = { 0 };

    // End of String Special Transition Value.
    public static final int END_OF_STRING = Integer.MAX_VALUE;

    // Start of String Special Transition Value.
    public static final int START_OF_STRING = Integer.MIN_VALUE;

    // The categories of the DFA.
    private final Category[] m_categories;

    // The state transitions of the DFA.
    private int[][] m_transitions;

    // The accept states.
    private BitVector m_accepting;

    // Whether or not to use the Case Insensitive flag.
    private final boolean m_isCaseInsensitive;

    // Whether or not to use the MultiLine Mode flag.
    private final boolean m_isMultiLineMode;

    // Constants used to calculate and set initial state allocations.
    private static final int DEFAULT_INITIAL_SIZE = 8;
    /**
     * A full row grows by this many ints, which is room for eight more transition pairs. The state
     * table also grows by this many rows.
     */
    private static final int DEFAULT_INCREMENT_SIZE = 16;

    /**
     * Constructs an empty DFA.  Performs a sufficient initialization.
     * @param categories The categories used in the DFA.
     * @param isCaseInsensitive Whether or not this DFA will recognize case insensitive matchStates.
     * @param isMultiLineMode Whether or not this DFA will be used inside multiple line mode.
     */
    public DFA(
        Category[] categories,
        boolean isCaseInsensitive,
        boolean isMultiLineMode)
    {
        // Eight states are allocated up front. Each row holds one count slot plus four (symbol,
        // destination) pairs: 8 + 1 = 9 ints.
        m_transitions = new int[DEFAULT_INITIAL_SIZE][DEFAULT_INITIAL_SIZE + 1];
        m_categories = categories;
        m_accepting = new BitVector();

        m_isCaseInsensitive = isCaseInsensitive;
        m_isMultiLineMode = isMultiLineMode;
    }

    /**
     * Adds a transition for the specified vocabulary symbol.  
     * 
     * @param startState The state the DFA is transitioning from.
     * @param vocabularyIndex The value representing the vocabulary item which causes the transition.
     * @param endState The state the DFA is transitioning to when the transition is successful.
     */
    public void addTransition(int startState, int vocabularyIndex, int endState)
    {
        // Row layout: index 0 holds the transition count n, and pairs follow at 1..2n, so the next
        // free slot is 2n + 1. Example: n = 4 gives offset 9, which equals a fresh row's length
        // and grows the row to 25 ints.
        ensureCapacity(startState);

        int[] transitions = m_transitions[startState];
        int current = transitions[0];
        int offset = (current << 1) + 1;

        // Check if there is still room in the current transitions.
        if (offset == transitions.length)
        {
            // Allocate enough room for more transitions.
            int[] newTransitions =
                new int[transitions.length + DEFAULT_INCREMENT_SIZE];

            // Copy the present transitions into the new transitions.
            System.arraycopy(
                transitions,
                0,
                newTransitions,
                0,
                transitions.length);

            transitions = newTransitions;
            m_transitions[startState] = newTransitions;
        }

        // Non-category transitions are placed before any category transition, so they
        // are tried first.
        if (vocabularyIndex >= 0)
        {
            // A value >= 0 is a character or END_OF_STRING; a negative value is START_OF_STRING or
            // a category. Negative entries stay grouped after the others: the first negative pair
            // moves to the free slot and the new pair takes its place. This can change the order
            // among negative entries.
            for (int i = 1; i < offset; i += 2)
            {
                if (transitions[i] < 0)
                {
                    transitions[offset] = transitions[i];
                    transitions[offset + 1] = transitions[i + 1];

                    transitions[i] = vocabularyIndex;
                    transitions[i + 1] = endState;

                    transitions[0]++;
                    return;
                }
            }
        }

        // Append the new transition at the current offset.
        transitions[offset] = vocabularyIndex;
        transitions[offset + 1] = endState;

        // Increase current transition count.
        transitions[0]++;
    }

    /**
     * Adds a transition for the specified category.  While addCategory is a synonym for addTransition,
     * it exists so it clearly has a meaningful name.  When token states are described on
     * paper usually categories are used.
     * 
     * @param startState The state the DFA is transitioning from.
     * @param category The value representing the category which causes the transition.
     * @param destination The state the DFA is transitioning to when the transition is successful.
     */
    public final void addCategory(int startState, int category, int destination)
    {
        // To be read as a category, the value must be negative: -(i + 1) selects m_categories[i],
        // so -1 selects the first.
        addTransition(startState, category, destination);
    }

    /**
     * Sets the specified state as an accepting state.
     * 
     * @param state The state to set as accepting.
     */
    public final void addAccepting(int state)
    {
        // Accepting states are bits, so a state may be accepting without having a transition row.
        assert state >= 0
            : "DFA::addAccepting(): invalid accepting state.";

        m_accepting.set(state);
    }

    /**
     * Reallocate the internal transition array to fit the specified state.  The state is inclusive.
     *
     * @param state State which must be within scope of this match structure.
     */
    private void ensureCapacity(int state)
    {
        // Rows are only allocated up to a state that gets transitions added from it. A destination
        // state with no outgoing transitions may have no row at all.
        if (state >= m_transitions.length)
        {
            int newLength = m_transitions.length + DEFAULT_INCREMENT_SIZE;
            // Example: with 8 rows and state 30, 8 + 16 = 24 is too small, so the table becomes 31
            // rows.
            if (newLength < state + 1)
            {
                newLength = state + 1;
            }

            int[][] newArray = new int[newLength][];

            // Copy the present contents of the transitions into the new array.
            System.arraycopy(m_transitions, 0, newArray, 0, m_transitions.length);

            // Allocate enough new rows for the states in the array.
            for (int i = m_transitions.length; i < newArray.length; i++)
            {
                // New rows start with a count of 0, meaning no transitions.
                newArray[i] = new int[DEFAULT_INITIAL_SIZE + 1];
            }

            m_transitions = newArray;
        }
    }

    /**
     * Actually performs the match.  If the RegularMatchState is not null, 
     * the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.
     * @return n The result of the match, greater than 0 if it is a match; -1 if it is not a match.
     */
    protected int doMatch(
        RegularMatchState matchState,
        CharSequence charSequence,
        int startIndex,
        int endIndex)
    {
        assert charSequence != null
            : "DFA::match(): doMatch expression is null.";

        // Start performing match using the deterministic finite automaton algorithm.
        IntStack backtrack = null;

        // Return value: the index just past the accepted input on success, 0 when an empty range
        // is accepted, and ERROR (-1) otherwise. While scanning, nextIndex holds the end of the
        // last consumed character.
        int lastIndex = -1;
        int state = START;
        int nextIndex = -1;
        int prefixIndex = ERROR;

        int index = startIndex;

        // An empty range is accepted when START is accepting, or when START's own $, or a ^ and
        // then a $, that hold here, which consume nothing, lead to an accepting state.
        if (index == endIndex)
        {
            // Special case when no characters are in the input string.
            int anchored = checkEndOfString(checkStartOfString(state, charSequence, index), charSequence, index);
            int ended = checkEndOfString(state, charSequence, index);
            if (m_accepting.test(state) || anchored != ERROR && m_accepting.test(anchored)
                || ended != ERROR && m_accepting.test(ended))
            {
                nextIndex = START; // This is actually not really an index.
            }
        }
        else
        {
            // Traverse through the DFA, until we encounter an error state or a transition to an
            // accepting state.
            scan: while (index < endIndex)
            {
                // A state without a row has no outgoing transitions, so nothing matches there.
                char symbol = charSequence.charAt(index);

                // Checks if an available transition matches the current character.
                boolean matched = false;
                // Set when the transition followed is an anchor, which consumes no character.
                boolean isAnchored = false;

                // Traverse through every available transition for the current state, comparing
                // the character with the one represented by the transition.
                int[] transitions = state < m_transitions.length ? m_transitions[state] : NO_TRANSITIONS;

                int offset, symbolIndex;
                // Pairs sit at odd offsets below 2n + 1, and the double increment steps over each
                // destination slot.
                for (offset = 1, symbolIndex = transitions[0] << 1;
                    offset < symbolIndex;
                    offset++, offset++)
                {
                    int value = transitions[offset];

                    boolean isMatch = false;

                    // value >= 0 if the option is a character or the End of String.
                    if (value >= 0)
                    {
                        // With a character still to read, END_OF_STRING holds only before a
                        // newline in multi-line mode; the end itself is checked by
                        // checkEndOfString.
                        if (value == END_OF_STRING)
                        {
                            isMatch = m_isMultiLineMode && symbol == '\n';
                        }
                        else
                        {
                            // An exact code comparison comes first; the case fallback runs only
                            // with the case-insensitive flag.
                            isMatch = value == symbol;
                            if (!isMatch && m_isCaseInsensitive)
                            {
                                isMatch = Character.toLowerCase(symbol)
                                    == Character.toLowerCase((char)value)
                                    || Character.toUpperCase(symbol)
                                        == Character.toUpperCase((char)value);
                            }
                        }
                    }
                    else if (value < 0)
                    {
                        // Handle Start of String and Category.
                        if (value == START_OF_STRING)
                        {
                            // Position 0 of the whole sequence counts as the start, whatever
                            // startIndex is. Like END_OF_STRING, the anchor consumes no character.
                            isMatch = index == 0 || m_isMultiLineMode && charSequence.charAt(index - 1) == '\n';
                        }
                        else
                        {
                            // Category values are encoded as -(i + 1): -1 selects m_categories[0],
                            // and -3 selects m_categories[2].
                            Category category = m_categories[(-value) - 1];
                            isMatch = category.isContained(symbol, m_isCaseInsensitive);
                        }
                    }

                    // There could be potential multiple matches for a state, if the last match
                    // was successful, it remembers the state for later backtracking.
                    if (isMatch)
                    {
                        // The first matching transition is followed, and each later one is saved
                        // as (index, destination), an anchor (END_OF_STRING or START_OF_STRING)
                        // at index - 1 as it consumes nothing. The index is pushed first, so pops
                        // return the state and then the index.
                        if (matched)
                        {
                            // Make sure that a backtrack has already not been made at
                            // the present index or if it was created by an error state.
                            if (state != ERROR && lastIndex != index)
                            {
                                if (backtrack == null)
                                {
                                    backtrack = new IntStack();
                                }

                                backtrack.push(value == END_OF_STRING || value == START_OF_STRING ? index - 1 : index);
                                backtrack.push(transitions[offset + 1]);
                            }
                        }
                        else
                        {
                            matched = true;

                            // First match so move into the destination state.
                            state = transitions[offset + 1];
                            isAnchored = value == END_OF_STRING || value == START_OF_STRING;
                        }
                    }
                }

                if (isAnchored)
                {
                    // Cancels the index++ below, so the anchor consumes no character.
                    --index;
                }

                if (!matched)
                {
                    // nextIndex >= 0 means characters were consumed before this failure. If the
                    // current state, possibly through END_OF_STRING, is accepting, the scan stops
                    // and returns the prefix ending at nextIndex. Otherwise the longest accepted
                    // prefix, kept in prefixIndex, is the answer. matchSubString relies on such
                    // prefix results.
                    if (nextIndex >= 0)
                    {
                        // If an error state has already been encountered before and a
                        // transition is made, then this is the input string closest to a
                        // match yet found so yield that as the current match.
                        
                        // First check for the END_OF_STRING state transitions for the current state.
                        state = checkEndOfString(state, charSequence, index);
                        
                        // First check if there is a previous match at this state that this substring matches.
                        if (state != ERROR && m_accepting.test(state))
                        {
                            // If so, terminate processing, unless a saved backtrack may go further;
                            // the prefix is kept as the answer should none of them.
                            if (backtrack == null || backtrack.isEmpty())
                            {
                                break;
                            }

                            prefixIndex = Math.max(prefixIndex, nextIndex);
                        }

                        // Otherwise assume it is an error state.
                        nextIndex = ERROR;
                    }

                    // If there was a backtrack, continue.
                    if (backtrack != null && !backtrack.isEmpty())
                    {
                        // Store information only if it is a new state.
                        state = backtrack.pop();
                        // lastIndex blocks saving alternatives again at the restored index. The
                        // saved transition already consumed the character at that index, so the
                        // scan goes on below as after a normal step, one position later.
                        lastIndex = backtrack.pop();
                        index = lastIndex;
                    }
                    else
                    {
                        // If there was an error and it was never bypassed then get out of the loop.
                        break;
                    }
                }

                index++;
                // After the last character of the range, END_OF_STRING transitions may still lead
                // to an accepting state.
                while (index == endIndex)
                {
                    // If an accept state is reached after traversing the entire
                    // string array then goodbye.
                    state = checkEndOfString(state, charSequence, index);
                    if (state != ERROR && m_accepting.test(state))
                    {
                        nextIndex = index;
                    }
                    else if (backtrack != null && !backtrack.isEmpty())
                    {
                        // If we have a back track left, then continue from there, one position
                        // past the character its transition consumed.
                        state = backtrack.pop();
                        lastIndex = backtrack.pop();
                        index = lastIndex + 1;
                        continue;
                    }
                    else
                    {
                        // Otherwise just say, we have an error state.
                        nextIndex = ERROR;
                    }

                    break scan;
                }

                // Otherwise, remember the current success before a possible error, and an
                // accepting state as the longest prefix accepted so far.
                nextIndex = index;
                if (m_accepting.test(state))
                {
                    prefixIndex = Math.max(prefixIndex, index);
                }
            }
        }

        // The longest accepted prefix stands when no backtrack got further.
        if (prefixIndex > nextIndex)
        {
            nextIndex = prefixIndex;
            index = prefixIndex;
        }

        if (matchState != null)
        {
            // The start is reported as startIndex on success and -1 on failure. The end is
            // wherever scanning stopped, on failure too.
            matchState.setStartIndex(nextIndex >= 0 ? startIndex : -1);
            matchState.setEndIndex(index);
        }

        return nextIndex;
    }

    /**
     * Returns the destination of the state's START_OF_STRING transition when that anchor holds at
     * index (the start of the whole sequence or, in multi-line mode, after a newline), otherwise
     * the state itself.
     */
    private int checkStartOfString(int state, CharSequence charSequence, int index)
    {
        if (state < m_transitions.length && (index == 0 || m_isMultiLineMode && charSequence.charAt(index - 1) == '\n'))
        {
            int[] transitions = m_transitions[state];
            for (int offset = 1, symbolIndex = transitions[0] << 1; offset < symbolIndex; offset += 2)
            {
                if (transitions[offset] == START_OF_STRING)
                {
                    return transitions[offset + 1];
                }
            }
        }

        return state;
    }

    /**
     * Checks the end of string matching for the specified state.  If it finds the matched it returns the
     * new matched state, otherwise it just returns the provided state.
     *
     * @param state State to check for end of string chracters.
     * @param charSequence The underlying CharSequence reaching the end.
     * @param nextIndex The index inside the string. 
     */
    private int checkEndOfString(int state, CharSequence charSequence, int nextIndex)
    {
        // A state without a row has no END_OF_STRING transitions and is returned unchanged.
        if (state < m_transitions.length)
        {
            int[] transitions = m_transitions[state];
            int offset = 1;
            for (int symbolIndex = transitions[0] << 1; offset < symbolIndex; ++offset)
            {
                int value = transitions[offset];

                if (value == END_OF_STRING)
                {
                    // An END_OF_STRING transition holds only at the end of the whole sequence or,
                    // in multi-line mode, right before a newline. Anywhere else the check fails
                    // with ERROR.
                    if (nextIndex != charSequence.length() && (!m_isMultiLineMode || charSequence.charAt(nextIndex) != '\n'))
                    {
                        return ERROR;
                    }

                    // A non-accepting END_OF_STRING destination is not taken, and the search goes
                    // on.
                    if (m_accepting.test(transitions[offset + 1]))
                    {
                        return transitions[offset + 1];
                    }
                }
            }
        }

        return state;
    }
}
