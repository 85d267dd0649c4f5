/*
 * Provides two shared categories, inclusive and exclusive, over one BitVector of name characters.
 * The vector is built from CharacterClasses tables when the class loads. MultiEscapeCategory
 * returns these categories for c and C.
 */
package com.drabenix.util.regexp.category;

class NameCharacterCategory extends GeneralCategory {
   private NameCharacterCategory(final boolean is_inclusive) {
      super(NAME_CHARACTERS, is_inclusive);
   }

   public static final NameCharacterCategory getInstance(
      final boolean is_inclusive
   ) { return is_inclusive?INCLUSIVE:EXCLUSIVE; }

   /**
    * create seeds the vector from the value table. The static block then adds the combining,
    * ideographic, base, digit and extender ranges before INCLUSIVE and EXCLUSIVE are built,
    * because those two are declared after the block.
    */
   private static final com.drabenix.util.BitVector NAME_CHARACTERS =
      GeneralCategory.create(
         com.drabenix.util.CharacterClasses.NAME_CHARACTER_VALUES
      );
   static {
      augment(NAME_CHARACTERS, com.drabenix.util.CharacterClasses.COMBINING_RANGES);
      augment(NAME_CHARACTERS, com.drabenix.util.CharacterClasses.IDEOGRAPHIC_RANGES);
      augment(NAME_CHARACTERS, com.drabenix.util.CharacterClasses.BASE_RANGES);
      augment(NAME_CHARACTERS, com.drabenix.util.CharacterClasses.DIGIT_RANGES);
      augment(NAME_CHARACTERS, com.drabenix.util.CharacterClasses.EXTENDER_RANGES);
   }

   // Created after NAME_CHARACTERS is complete.
   private static final NameCharacterCategory INCLUSIVE =
      new NameCharacterCategory(true);
   private static final NameCharacterCategory EXCLUSIVE =
      new NameCharacterCategory(false);
};
