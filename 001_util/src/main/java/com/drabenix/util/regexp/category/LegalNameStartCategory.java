/*
 * Offers two shared categories, one inclusive and one exclusive, over a single BitVector built
 * from CharacterClasses tables. create makes the vector when the class loads, and the static block
 * then widens it with augment.
 */
package com.drabenix.util.regexp.category;

class LegalNameStartCategory extends GeneralCategory {
   private LegalNameStartCategory(final boolean is_inclusive) {
      super(LEGAL_NAME_START, is_inclusive);
   }

   /**
    * Returns the same object on every call for a given flag; both instances share one vector and
    * differ only in sense.
    */
   public static final LegalNameStartCategory getInstance(
      final boolean is_inclusive
   ) { return is_inclusive?INCLUSIVE:EXCLUSIVE; }

   private static final com.drabenix.util.BitVector LEGAL_NAME_START =
      GeneralCategory.create(
         com.drabenix.util.CharacterClasses.LEGAL_NAME_START_VALUES
      );

   static {
      augment(LEGAL_NAME_START, com.drabenix.util.CharacterClasses.IDEOGRAPHIC_RANGES);
      augment(LEGAL_NAME_START, com.drabenix.util.CharacterClasses.BASE_RANGES);
      augment(LEGAL_NAME_START, com.drabenix.util.CharacterClasses.IDEOGRAPHIC_RANGES);
   }

   // Created after LEGAL_NAME_START is complete.
   private static final LegalNameStartCategory INCLUSIVE =
      new LegalNameStartCategory(true);
   private static final LegalNameStartCategory EXCLUSIVE =
      new LegalNameStartCategory(false);
}
