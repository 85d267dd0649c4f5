package com.drabenix.util.regexp;

/**
 * A Matcher checks if the input string can be recognized by the structure.
 * 
 */
abstract class AbstractMatcher implements Matcher
{
    /**
     * Compares the CharSequence with the regular expression.  If the RegularMatchState is not null, 
     * the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    public final boolean match(RegularMatchState matchState, CharSequence charSequence)
    {
        // The assert runs only with assertions enabled; otherwise a null sequence fails with a
        // NullPointerException on length(). A full match means doMatch consumed the whole
        // sequence, so matching only a prefix returns false.
        assert charSequence != null : "DFA::match(): match expression is null.";

        // Perform match.
        return doMatch(matchState, charSequence, 0, charSequence.length()) == charSequence.length();
    }

    /**
     * Compares the CharSequence with the regular expression.  If the RegularMatchState is not null, 
     * the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    public final boolean match(
        RegularMatchState matchState,
        CharSequence charSequence,
        int startIndex,
        int endIndex)
    {
        // Perform match.
        return doMatch(matchState, charSequence, startIndex, endIndex)
            == endIndex;
    }

    /**
     * Checks if any sub string in the CharSequence is a match for the regular expression.
     * If the RegularMatchState is not null, the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    public final boolean matchSubString(
        RegularMatchState matchState,
        CharSequence charSequence)
    {
        assert charSequence != null : "DFA::matchSubString(): match expression is null.";

        // Perform match.
        return matchSubString(matchState, charSequence, 0, charSequence.length());
    }

    /**
     * Checks if any sub string in the CharSequence is a match for the regular expression.
     * If the RegularMatchState is not null, the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    public final boolean matchSubString(
        RegularMatchState matchState,
        CharSequence charSequence,
        int startIndex,
        int endIndex)
    {
        assert charSequence != null : "DFA::matchSubString(): match expression is null.";
        
        // An empty range runs no loop iteration, so the answer then comes only from
        // matchesEmpty(); a non-empty range never consults it.
        boolean match = startIndex == endIndex && matchesEmpty();
        
        /* Check for all possible substrings. */        
        for (int i = startIndex; i < endIndex; i++)
        {
            // Start positions are tried left to right, and the first one giving a non-negative
            // result wins. A supplied matchState is overwritten on every attempt, so it holds the
            // last attempt. It is never touched for an empty range.
            if (doMatch(matchState, charSequence, i, endIndex) >= 0)
            {
                return true;
            }
        }
        
        return match;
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
    protected abstract int doMatch(
        RegularMatchState matchState,
        CharSequence charSequence,
        int startIndex,
        int endIndex);

    /**
     * Returns if this matcher supports empty input strings.
     * 
     * @return boolean True if empty input strings are supported; otherwise returns false.
     */
    protected boolean matchesEmpty()
    {
        // By default empty ranges are rejected; subclasses override this to let matchSubString
        // succeed on them.
        return false;
    }

    /**
     * These overloads pass a null state, so no start or end index is recorded.
     */
    public final boolean match(CharSequence charSequence)
    {
        return match(null, charSequence);
    }

    public final boolean match(
        CharSequence charSequence,
        int startIndex,
        int endIndex)
    {
        return match(null, charSequence, startIndex, endIndex);
    }

    public final boolean matchSubString(CharSequence charSequence)
    {
        return matchSubString(null, charSequence);
    }

    public final boolean matchSubString(
        CharSequence charSequence,
        int startIndex,
        int endIndex)
    {
        return matchSubString(null, charSequence, startIndex, endIndex);
    }

}
