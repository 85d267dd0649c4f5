/*
 * Supplies two shared categories over a vector that holds only '\n' and '\r'. MultiEscapeCategory
 * uses the exclusive one for '.', so the dot matches any char except these two.
 */
package com.drabenix.util.regexp.category;

class LineTerminatorCategory extends GeneralCategory {
   private LineTerminatorCategory(final boolean is_inclusive) {
      super(LINE_TERMINATORS, is_inclusive);
   }

   /**
    * Both instances wrap the same vector.
    */
   public static final LineTerminatorCategory getInstance(
      final boolean is_inclusive
   ) { return is_inclusive?INCLUSIVE:EXCLUSIVE; }

   private static final com.drabenix.util.BitVector LINE_TERMINATORS =
      new com.drabenix.util.BitVector();
   static {
      LINE_TERMINATORS.set('\n');
      LINE_TERMINATORS.set('\r');
   }

   // Created after LINE_TERMINATORS is complete.
   private static final LineTerminatorCategory INCLUSIVE =
      new LineTerminatorCategory(true);
   private static final LineTerminatorCategory EXCLUSIVE =
      new LineTerminatorCategory(false);
}
