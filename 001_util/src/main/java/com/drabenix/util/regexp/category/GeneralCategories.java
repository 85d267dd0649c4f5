/*
 * Maps Unicode general categories to data a regular-expression matcher can use: a CharString code
 * for each \p{..} name, plus, for each two-letter category, a sorted array of inclusive {first,
 * last} character ranges. The range arrays are filled during class initialization by scanning
 * every char value from 0 to 0xFFFF with Character.getType, so their contents follow the Unicode
 * version of the running Java platform. The one-letter codes and "PZC" have name constants only,
 * with no range array in this class.
 */
package com.drabenix.util.regexp.category;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;

/**
 * The Unicode general categories: their names as used in \p{..}, and the
 * character ranges of each, as {first, last} pairs up to 0xFFFF, taken from
 * the Java platform's character data.
 */
public final class GeneralCategories {

   /**
    * Two-letter codes are the Unicode general category abbreviations; each has a range array
    * below, built from the Character type constant of the same category (Ps and Pe come from
    * START_PUNCTUATION and END_PUNCTUATION).
    */
   public static final CharArrayReference UPPERCASE_LETTERS =new CharString("Lu");
   public static final CharArrayReference LOWERCASE_LETTERS =new CharString("Ll");
   public static final CharArrayReference TITLECASE_LETTERS =new CharString("Lt");
   public static final CharArrayReference MODIFIER_LETTERS =new CharString("Lm");
   public static final CharArrayReference OTHER_LETTERS =new CharString("Lo");
   public static final CharArrayReference ALL_LETTERS =new CharString("L");
   public static final CharArrayReference NONSPACING_MARKS =new CharString("Mn");
   public static final CharArrayReference SPACING_COMBINING_MARKS =new CharString("Mc");
   public static final CharArrayReference ENCLOSING_MARKS =new CharString("Me");
   public static final CharArrayReference ALL_MARKS =new CharString("M");
   public static final CharArrayReference DECIMAL_DIGIT_NUMBERS =new CharString("Nd");
   public static final CharArrayReference LETTER_NUMBERS =new CharString("Nl");
   public static final CharArrayReference OTHER_NUMBERS =new CharString("No");
   public static final CharArrayReference ALL_NUMBERS =new CharString("N");
   public static final CharArrayReference CONNECTOR_PUNCTUATION =new CharString("Pc");
   public static final CharArrayReference DASH_PUNCTUATION =new CharString("Pd");
   public static final CharArrayReference OPEN_PUNCTUATION =new CharString("Ps");
   public static final CharArrayReference CLOSE_PUNCTUATION =new CharString("Pe");
   public static final CharArrayReference INITIAL_QUOTE_PUNCTUATION =new CharString("Pi");
   public static final CharArrayReference FINAL_QUOTE_PUNCTUATION =new CharString("Pf");
   public static final CharArrayReference OTHER_PUNCTUATION =new CharString("Po");
   public static final CharArrayReference ALL_PUNCTUATION =new CharString("P");
   public static final CharArrayReference SPACE_SEPARATORS =new CharString("Zs");
   public static final CharArrayReference LINE_SEPARATORS =new CharString("Zl");
   public static final CharArrayReference PARAGRAPH_SEPARATORS =new CharString("Zp");
   public static final CharArrayReference ALL_SEPARATORS =new CharString("Z");
   public static final CharArrayReference MATH_SYMBOLS =new CharString("Sm");
   public static final CharArrayReference CURRENCY_SYMBOLS =new CharString("Sc");
   public static final CharArrayReference MODIFIER_SYMBOLS =new CharString("Sk");
   public static final CharArrayReference OTHER_SYMBOLS =new CharString("So");
   public static final CharArrayReference ALL_SYMBOLS =new CharString("S");
   public static final CharArrayReference CONTROL_CHARACTERS =new CharString("Cc");
   public static final CharArrayReference FORMAT_CHARACTERS =new CharString("Cf");
   public static final CharArrayReference PRIVATE_USE_CHARACTERS =new CharString("Co");
   public static final CharArrayReference NOT_ASSIGNED_CHARACTERS =new CharString("Cn");
   public static final CharArrayReference ALL_OTHERS =new CharString("C");
   /** Punctuation, separators and others together: the complement of \w. */
   public static final CharArrayReference PUNCTUATION_SEPARATORS_OTHERS =new CharString("PZC");

   /**
    * Each of these 29 initializers runs a full scan of the 65,536 char values, so loading the
    * class makes about 1.9 million Character.getType calls.
    */
   public static final int[][] UPPERCASE_LETTER_RANGES =ranges(Character.UPPERCASE_LETTER);
   public static final int[][] LOWERCASE_LETTER_RANGES =ranges(Character.LOWERCASE_LETTER);
   public static final int[][] TITLECASE_LETTER_RANGES =ranges(Character.TITLECASE_LETTER);
   public static final int[][] MODIFIER_LETTER_RANGES =ranges(Character.MODIFIER_LETTER);
   public static final int[][] OTHER_LETTER_RANGES =ranges(Character.OTHER_LETTER);
   public static final int[][] NONSPACING_MARK_RANGES =ranges(Character.NON_SPACING_MARK);
   public static final int[][] SPACING_COMBINING_MARK_RANGES =ranges(Character.COMBINING_SPACING_MARK);
   public static final int[][] ENCLOSING_MARK_RANGES =ranges(Character.ENCLOSING_MARK);
   public static final int[][] DECIMAL_DIGIT_NUMBER_RANGES =ranges(Character.DECIMAL_DIGIT_NUMBER);
   public static final int[][] LETTER_NUMBER_RANGES =ranges(Character.LETTER_NUMBER);
   public static final int[][] OTHER_NUMBER_RANGES =ranges(Character.OTHER_NUMBER);
   public static final int[][] CONNECTOR_PUNCTUATION_RANGES =ranges(Character.CONNECTOR_PUNCTUATION);
   public static final int[][] DASH_PUNCTUATION_RANGES =ranges(Character.DASH_PUNCTUATION);
   public static final int[][] OPEN_PUNCTUATION_RANGES =ranges(Character.START_PUNCTUATION);
   public static final int[][] CLOSE_PUNCTUATION_RANGES =ranges(Character.END_PUNCTUATION);
   public static final int[][] INITIAL_QUOTE_PUNCTUATION_RANGES =ranges(Character.INITIAL_QUOTE_PUNCTUATION);
   public static final int[][] FINAL_QUOTE_PUNCTUATION_RANGES =ranges(Character.FINAL_QUOTE_PUNCTUATION);
   public static final int[][] OTHER_PUNCTUATION_RANGES =ranges(Character.OTHER_PUNCTUATION);
   public static final int[][] SPACE_SEPARATOR_RANGES =ranges(Character.SPACE_SEPARATOR);
   public static final int[][] LINE_SEPARATOR_RANGES =ranges(Character.LINE_SEPARATOR);
   public static final int[][] PARAGRAPH_SEPARATOR_RANGES =ranges(Character.PARAGRAPH_SEPARATOR);
   public static final int[][] MATH_SYMBOL_RANGES =ranges(Character.MATH_SYMBOL);
   public static final int[][] CURRENCY_SYMBOL_RANGES =ranges(Character.CURRENCY_SYMBOL);
   public static final int[][] MODIFIER_SYMBOL_RANGES =ranges(Character.MODIFIER_SYMBOL);
   public static final int[][] OTHER_SYMBOL_RANGES =ranges(Character.OTHER_SYMBOL);
   public static final int[][] CONTROL_RANGES =ranges(Character.CONTROL);
   public static final int[][] FORMAT_RANGES =ranges(Character.FORMAT);
   public static final int[][] PRIVATE_USE_RANGES =ranges(Character.PRIVATE_USE);
   /**
    * Surrogate code units (type SURROGATE) and code points above 0xFFFF have no array here, so
    * none of these ranges contains them.
    */
   public static final int[][] NOT_ASSIGNED_RANGES =ranges(Character.UNASSIGNED);

   /**
    * Only static members are used; the private constructor prevents instances.
    */
   private GeneralCategories() {
   }

   /** The {first, last} pairs of the characters up to 0xFFFF of one type. */
   private static int[][] ranges(final int type) {
      // Ranges are collected in ascending order, because the scan below moves upward.
      final java.util.List list =new java.util.ArrayList();

      // The loop variable is also advanced inside the body, so each character is visited once,
      // either as the start of a range or inside one.
      for (int c =0; c<=0xFFFF; ++c) {
         if (Character.getType(c) ==type) {
            final int first =c;
            // Extends the range while the next char has the same type; the c<0xFFFF guard stops
            // the range at 0xFFFF. Example for DECIMAL_DIGIT_NUMBER: the scan reaches 0x30, c
            // climbs to 0x39 because 0x3A is not a digit, and {0x30, 0x39} is added.
            while (c<0xFFFF && Character.getType(c + 1) ==type)
               ++c;
            // Both ends are inclusive. The for-loop's ++c then moves to the first char of another
            // type, so two ranges of the same type always have at least one other char between
            // them.
            list.add(new int[] {first, c});
         }
      }

      // Passing an array of the exact size gives an int[][] holding the pairs in order; the result
      // is empty for a type with no characters below 0x10000.
      return (int[][])list.toArray(new int[list.size()][]);
   }
}
