package com.drabenix.util.regexp;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.Strings;

/**
 * This class implements the StringMatcher class, which acts as a Matchable
 * instance. It works by matching a fixed&minus;length string
 * <b><i>S</i></b> against an input character sequence <b><i>T</i></b>,
 * starting at the given start index.
 *
 */
public class StringMatcher extends AbstractMatcher {
   /**
    * This member holds the characters that must appear in the input for
    * this Matchable to match.
    *
    */
   private final CharArrayReference m_match;

   /**
    * This member holds the length of m_match. It is cached because m_match
    * never changes for a StringMatcher instance.
    *
    */
   private final int m_length;

   /**
    * This constructor is used to set the match of this instance.
    *
    * @param match The CharArrayReference instance whose characters will be
    *       compared against the input in doMatch. It cannot be null; an
    *       assertion will occur if it is null.
    *
    */
   public StringMatcher(final CharArrayReference match) {
      // The length is read once here because m_match is final and doMatch needs it on every call.
      super();

      assert match !=null: "StringMatcher(): match is null.";

      m_match =match;
      m_length =match.length();
   }

   /**
    * This method implements the way this Matchable works: it checks whether
    * the characters of <i>seq</i> starting at <i>start</i> equal the match
    * string.
    *
    * @param matchState The MatchState instance to use as state during the
    *       match. If this parameter is null, then the match state will not
    *       be recorded.
    * @param seq The CharSequence to use as input when searching for a match
    *       for this Matchable.
    * @param start The index into <i>seq</i> (starting&minus;inclusive) in which
    *       the matching should begin.
    * @param end The index into seq (ending&minus;exclusive) beyond which the
    *       match may not extend.
    * @return A non&minus;negative integer if a match occurs: it represents
    *       the index in the seq sequence where the match ended. -1 if no
    *       match occurs.
    *
    */
   protected final int doMatch(final RegularMatchState matchState,
                               final CharSequence seq, final int start,
                               final int end) {
      int index;

      // The length check keeps the comparison inside [start, end). With start 3, end 6 and a
      // 4-character match, 6 - 3 < 4, so the match fails without reading past end. On success the
      // end index is start + m_length: start 3 and length 4 give 7.
      if ((end - start) >=m_length)
         index =(Strings.equalsSubsequence(seq, start, start + m_length,
                                           m_match))?(start + m_length): -1;
      else
         index =-1;

      // A failed match records -1 for both indexes, so values left by an earlier attempt are
      // overwritten.
      if (matchState !=null) {
         matchState.setStartIndex((index >=0)?start: -1);
         matchState.setEndIndex((index >=0)?index: -1);
      }

      return index;
   }

   /**
    * This method tells whether this Matchable matches the empty string,
    * which is the case when the match string is empty.
    *
    * @return True if this matcher matches the empty string, false otherwise.
    *
    */
   protected boolean matchesEmpty() {
      // An empty match string matches at any start where end >= start, and it returns start
      // unchanged.
      return m_length ==0;
   }
}
