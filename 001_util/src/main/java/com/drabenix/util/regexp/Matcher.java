package com.drabenix.util.regexp;

/**
 * Generic interface capturing the essence of a data "matcher".  This can
 * be thought of as a class with a single method that simply returns true or
 * false describing whether a passed value matches
 * the criteria.
 * 
 */
public interface Matcher
{
    /**
     * Compares the CharSequence with a regular expression.  If the RegularMatchState is not null, 
     * the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    boolean match(RegularMatchState matchState, CharSequence charSequence);

    /**
     * Compares a part of the CharSequence with the a regular expression.  If the RegularMatchState is not null, 
     * the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    boolean match(RegularMatchState matchState, 
        CharSequence charSequence, 
        int startIndex, 
        int endIndex);

    /**
     * Checks if any sub string in the CharSequence is a match for a regular expression.
     * If the RegularMatchState is not null, the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    boolean matchSubString(RegularMatchState matchState, CharSequence charSequence);

    /**
     * Checks if any sub string in a part of the CharSequence is a match for a regular expression.
     * If the RegularMatchState is not null, the start and end index will be calculated.
     * 
     * @param matchState A RegularMatchState to collect information about the matching.
     * @param charSequence The CharSequence to compare with the regular expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    boolean matchSubString(RegularMatchState matchState, 
        CharSequence charSequence, 
        int startIndex, 
        int endIndex);
    
    /**
     * Compares the CharSequence with a regular expression.
     * 
     * @param charSequence The CharSequence to compare with the regular expression.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    boolean match(CharSequence charSequence);

    /**
     * Compares a part of the CharSequence with the a regular expression.
     * 
     * @param charSequence The CharSequence to compare with the regular expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    boolean match(
        CharSequence charSequence, 
        int startIndex, 
        int endIndex);

    /**
     * Checks if any sub string in the CharSequence is a match for a regular expression.
     * 
     * @param charSequence The CharSequence to compare with the regular expression.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    boolean matchSubString(CharSequence charSequence);

    /**
     * Checks if any sub string in a part of the CharSequence is a match for a regular expression.
     * 
     * @param charSequence The CharSequence to compare with the regular expression.
     * @param startIndex The start index inside the CharSequence.
     * @param endIndex The end index inside the CharSequence.   
     * @return boolean True if the CharSequene is a match; false otherwise.
     */
    boolean matchSubString(
        CharSequence charSequence, 
        int startIndex, 
        int endIndex);
}
