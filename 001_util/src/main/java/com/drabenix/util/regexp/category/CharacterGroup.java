package com.drabenix.util.regexp.category;

public class CharacterGroup implements com.drabenix.util.regexp.Category {
   public CharacterGroup(boolean is_inclusive) {
      m_is_inclusive =is_inclusive;
   }

   public final boolean isContained(char c, final boolean is_case_insensitive) {
      boolean to_return =m_group.test(c);

      // If the category can be matched case insensitively, and the character
      // is not in the category, we try its lowercase and uppercase forms.
      if ((to_return ==false) && (is_case_insensitive ==true)) {
         final char lower =Character.toLowerCase(c);
         if (m_group.test(lower) ==true)
            to_return =true;
         else {
            // The uppercase form is taken from the lowercase one. The c != upper check skips a
            // second test when c was already that character. For example, with group {'A'} and
            // input 'a', 'a' fails and then 'A' matches. Last comes the lowercase of the
            // uppercase form, so 'ς' (upper 'Σ') finds 'σ', as a literal does.
            final char upper =Character.toUpperCase(lower);
            to_return =(c !=upper) && m_group.test(upper)
               || m_group.test(Character.toLowerCase(Character.toUpperCase(c)));
         }
      }

      // An exclusive group inverts the result, so characters outside the set are contained.
      return to_return?m_is_inclusive:(!m_is_inclusive);
   }

   public final boolean isInclusive() {
      return m_is_inclusive;
   }

   public final com.drabenix.util.BitVector getRanges() {
      return m_group;
   }

   public final boolean isEquivalent(final com.drabenix.util.regexp.Category category) {
      // True when the other group is the same set with the same inclusiveness.
      return (category instanceof CharacterGroup) && (m_is_inclusive ==category.isInclusive()) &&
             m_group.equals(category.getRanges());
   }

   public void add(int c) {
      m_group.set(c);
   }

   public void add(int start_range, int end_range) {
      m_group.set(start_range, end_range);
   }

   public void add(final com.drabenix.util.regexp.Category category) {
      assert category !=null: "CharacterGroup::add(): category is null.";

      if (category.isInclusive() ==true)
         m_group.unionLocal(category.getRanges());
      else
         m_group.unionLocalComplement(category.getRanges(), 65536);
   }

   private boolean m_is_inclusive;
   private com.drabenix.util.BitVector m_group =new com.drabenix.util.BitVector();
}
