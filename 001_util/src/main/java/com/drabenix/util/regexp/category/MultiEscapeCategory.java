/*
 * Translates a multi-escape identifier, such as s or the dot, into a Category, reusing the shared
 * instances of the category classes in this package. For s, w, d, i and c, the uppercase letter
 * picks the same set as its lowercase partner, with the opposite sense.
 */
package com.drabenix.util.regexp.category;

public final class MultiEscapeCategory {
   public static com.drabenix.util.regexp.Category getCategory(final char identifier) {
      com.drabenix.util.regexp.Category to_return;

      switch (identifier) {
      case '.':
         to_return =LineTerminatorCategory.getInstance(false);
         break;
      case 's':
         to_return =WhitespaceCategory.getInstance(true);
         break;
      case 'S':
         to_return =WhitespaceCategory.getInstance(false);
         break;
      case 'w':
         // w takes the exclusive form of the punctuation, separator and other union, so it matches
         // every char outside that union.
         to_return =GeneralCategory.get(GeneralCategories.PUNCTUATION_SEPARATORS_OTHERS,
                                        false);
         break;
      case 'W':
         to_return =GeneralCategory.get(GeneralCategories.PUNCTUATION_SEPARATORS_OTHERS,
                                        true);
         break;
      case 'd':
         to_return =GeneralCategory.get(GeneralCategories.DECIMAL_DIGIT_NUMBERS, true);
         break;
      case 'D':
         to_return =GeneralCategory.get(GeneralCategories.DECIMAL_DIGIT_NUMBERS, false);
         break;
      case 'i':
         to_return =LegalNameStartCategory.getInstance(true);
         break;
      case 'I':
         to_return =LegalNameStartCategory.getInstance(false);
         break;
      case 'c':
         to_return =NameCharacterCategory.getInstance(true);
         break;
      case 'C':
         to_return =NameCharacterCategory.getInstance(false);
         break;
      // Any other character gives null, as get does for a code missing from the map; callers must
      // check for null.
      default:
         to_return =null;
         break;
      };

      return to_return;
   }

   private MultiEscapeCategory() { /* no instantiation */ }
}
