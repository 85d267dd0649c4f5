/*
 * Gives one shared exclusive category over an empty BitVector, so isContained is true for every
 * character.
 */
package com.drabenix.util.regexp.category;

public class AllCharacterCategory extends GeneralCategory {
   private AllCharacterCategory() {
      super(new com.drabenix.util.BitVector(), false);
   }

   public static final AllCharacterCategory getInstance() {
      return INSTANCE;
   }

   private static final AllCharacterCategory INSTANCE =
      new AllCharacterCategory();
}
