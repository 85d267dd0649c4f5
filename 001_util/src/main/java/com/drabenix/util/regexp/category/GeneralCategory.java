/*
 * Maps general category codes to BitVectors of character ranges and wraps them as Category objects
 * that answer membership in an inclusive or exclusive sense. The static block fills
 * GENERAL_CATEGORY_MAP once, when the class loads. Each single category comes from create over its
 * GeneralCategories range table. Each composite is built with create plus augment, and the last
 * composite reads back entries put earlier. get looks a code up and wraps the found BitVector
 * without copying it, so all categories of one code share that vector. Subclasses in this package
 * pass their own BitVectors to the protected constructor and reuse create and augment to fill
 * them.
 */
package com.drabenix.util.regexp.category;

public class GeneralCategory implements com.drabenix.util.regexp.Category {
   /**
    * Returns a new instance on each call, or null when the code has no entry, so callers must
    * check the result. The lookup relies on the key's equals and hashCode, as HashMap uses them.
    * For example, get(DECIMAL_DIGIT_NUMBERS, false) wraps the digit vector in the exclusive sense,
    * as MultiEscapeCategory does for D.
    */
   public static GeneralCategory get(final com.drabenix.util.CharArrayReference code,
                                     final boolean is_inclusive) {
      GeneralCategory to_return =null;
      final com.drabenix.util.BitVector bitvector =
         (com.drabenix.util.BitVector)GENERAL_CATEGORY_MAP.get(code);
      if (bitvector !=null)
         to_return =new GeneralCategory(bitvector, is_inclusive);

      return to_return;
   }

   /**
    * Stores the given BitVector by reference, so later changes to that vector show through
    * isContained and isEquivalent.
    */
   protected GeneralCategory(final com.drabenix.util.BitVector bitvector,
                             final boolean is_inclusive) {
      m_bitvector =bitvector;
      m_is_inclusive =is_inclusive;
   }

   /**
    * Without the flag the answer is a single bit test. With the flag, up to four forms are tried
    * without it, and the first true result wins.
    */
   public final boolean isContained(char c, final boolean is_case_insensitive) {
      // With the case flag, the case forms that a bracket class tries count too, so \p{Lu} and
      // [\p{Lu}] match the same characters.
      if (is_case_insensitive) {
         final char lower =Character.toLowerCase(c);
         // Order of forms: c, its lowercase, the uppercase of that lowercase, then the lowercase
         // of c's uppercase. For inclusive Lu and input 'a', the first two forms miss and 'A'
         // hits, so the result is true.
         return isContained(c, false) || isContained(lower, false) ||
                isContained(Character.toUpperCase(lower), false) ||
                isContained(Character.toLowerCase(Character.toUpperCase(c)), false);
      }
      // An inclusive category returns the bit as it is; an exclusive one returns its complement,
      // so a category over an empty vector with false matches every char.
      return m_bitvector.test(c)?m_is_inclusive:(!m_is_inclusive);
   }

   public final boolean isInclusive() {
      return m_is_inclusive;
   }

   public final com.drabenix.util.BitVector getRanges() {
      return m_bitvector;
   }

   /**
    * Compares the vectors by reference, not by content. Two categories are equivalent only when
    * they share one BitVector object and have the same sense, as two get calls with the same code
    * and flag do. Any category outside this class hierarchy, such as a CharacterGroup, gives
    * false.
    */
   public final boolean isEquivalent(final com.drabenix.util.regexp.Category category) {
      boolean to_return =false;

      if (category instanceof GeneralCategory) {
         final GeneralCategory general_category =(GeneralCategory)category;
         to_return =(m_is_inclusive ==general_category.m_is_inclusive) &&
                    (m_bitvector ==general_category.m_bitvector);
      }

      return to_return;
   }

   /**
    * Builds a new BitVector from rows of [start, end] pairs. The last row goes to the two-argument
    * constructor, and every other row is set in order. Only indexes 0 and 1 of each row are read.
    * With assertions off, an empty array throws on ranges[-1].
    */
   protected static com.drabenix.util.BitVector create(final int[][] ranges) {
      assert ranges !=null: "GeneralCategory::create(): ranges is null.";
      assert ranges.length !=0: "GeneralCategory::create(): nothing in " +
         "ranges.";

      // The last range is passed to the constructor; the others are set below.
      final int[] last =ranges[ranges.length - 1];
      final com.drabenix.util.BitVector bitvector =
         new com.drabenix.util.BitVector(last[0], last[1]);

      for (int i =0, l =ranges.length - 1; i<l; ++i) {
         bitvector.set(ranges[i][0], ranges[i][1]);
      }

      return bitvector;
   }

   /**
    * Adds each [start, end] row to the given vector in place and creates nothing new, so every
    * holder of that vector reference sees the change.
    */
   protected static void augment(final com.drabenix.util.BitVector bitvector,
                                 final int[][] ranges) {
      assert bitvector !=null: "GeneralCategory::augment(): bitVector is " +
         "null.";
      assert ranges !=null: "GeneralCategory::augment(): ranges is null.";
      assert ranges.length !=0: "GeneralCategory::augment(): nothing in " +
         "ranges.";

      for (int i =0; i<ranges.length; ++i) {
         bitvector.set(ranges[i][0], ranges[i][1]);
      }
   }

   /**
    * Keys are the GeneralCategories codes and values are BitVectors. The static block below puts
    * 37 entries. This must be declared above the block so it already exists when the block runs.
    */
   private static final java.util.Map GENERAL_CATEGORY_MAP =
      new java.util.HashMap(36);
   static {
      // Grab all ranges for each category from the GeneralCategories class.
      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.UPPERCASE_LETTERS,
         GeneralCategory.create(GeneralCategories.UPPERCASE_LETTER_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.LOWERCASE_LETTERS,
         GeneralCategory.create(GeneralCategories.LOWERCASE_LETTER_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.TITLECASE_LETTERS,
         GeneralCategory.create(GeneralCategories.TITLECASE_LETTER_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.MODIFIER_LETTERS,
         GeneralCategory.create(GeneralCategories.MODIFIER_LETTER_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.OTHER_LETTERS,
         GeneralCategory.create(GeneralCategories.OTHER_LETTER_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.NONSPACING_MARKS,
         GeneralCategory.create(GeneralCategories.NONSPACING_MARK_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.SPACING_COMBINING_MARKS,
         GeneralCategory.create(GeneralCategories.SPACING_COMBINING_MARK_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.ENCLOSING_MARKS,
         GeneralCategory.create(GeneralCategories.ENCLOSING_MARK_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.DECIMAL_DIGIT_NUMBERS,
         GeneralCategory.create(GeneralCategories.DECIMAL_DIGIT_NUMBER_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.LETTER_NUMBERS,
         GeneralCategory.create(GeneralCategories.LETTER_NUMBER_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.OTHER_NUMBERS,
         GeneralCategory.create(GeneralCategories.OTHER_NUMBER_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.CONNECTOR_PUNCTUATION,
         GeneralCategory.create(GeneralCategories.CONNECTOR_PUNCTUATION_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.DASH_PUNCTUATION,
         GeneralCategory.create(GeneralCategories.DASH_PUNCTUATION_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.OPEN_PUNCTUATION,
         GeneralCategory.create(GeneralCategories.OPEN_PUNCTUATION_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.CLOSE_PUNCTUATION,
         GeneralCategory.create(GeneralCategories.CLOSE_PUNCTUATION_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.INITIAL_QUOTE_PUNCTUATION,
         GeneralCategory.create(
            GeneralCategories.INITIAL_QUOTE_PUNCTUATION_RANGES
         )
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.FINAL_QUOTE_PUNCTUATION,
         GeneralCategory.create(
            GeneralCategories.FINAL_QUOTE_PUNCTUATION_RANGES
         )
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.OTHER_PUNCTUATION,
         GeneralCategory.create(GeneralCategories.OTHER_PUNCTUATION_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.SPACE_SEPARATORS,
         GeneralCategory.create(GeneralCategories.SPACE_SEPARATOR_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.LINE_SEPARATORS,
         GeneralCategory.create(GeneralCategories.LINE_SEPARATOR_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.PARAGRAPH_SEPARATORS,
         GeneralCategory.create(GeneralCategories.PARAGRAPH_SEPARATOR_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.MATH_SYMBOLS,
         GeneralCategory.create(GeneralCategories.MATH_SYMBOL_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.CURRENCY_SYMBOLS,
         GeneralCategory.create(GeneralCategories.CURRENCY_SYMBOL_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.MODIFIER_SYMBOLS,
         GeneralCategory.create(GeneralCategories.MODIFIER_SYMBOL_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.OTHER_SYMBOLS,
         GeneralCategory.create(GeneralCategories.OTHER_SYMBOL_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.CONTROL_CHARACTERS,
         GeneralCategory.create(GeneralCategories.CONTROL_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.FORMAT_CHARACTERS,
         GeneralCategory.create(GeneralCategories.FORMAT_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.PRIVATE_USE_CHARACTERS,
         GeneralCategory.create(GeneralCategories.PRIVATE_USE_RANGES)
      );

      GENERAL_CATEGORY_MAP.put(
         GeneralCategories.NOT_ASSIGNED_CHARACTERS,
         GeneralCategory.create(GeneralCategories.NOT_ASSIGNED_RANGES)
      );

      // Compositions.
      // All Letters.
      com.drabenix.util.BitVector all =
         create(GeneralCategories.LOWERCASE_LETTER_RANGES);
      // Each composite starts from a fresh vector made by create over a range table, not from a
      // map entry, so augment leaves the single-category vectors put above unchanged.
      augment(all, GeneralCategories.UPPERCASE_LETTER_RANGES);
      augment(all, GeneralCategories.TITLECASE_LETTER_RANGES);
      augment(all, GeneralCategories.MODIFIER_LETTER_RANGES);
      augment(all, GeneralCategories.OTHER_LETTER_RANGES);
      // The map holds raw BitVectors, not GeneralCategory objects; get wraps them on demand.
      GENERAL_CATEGORY_MAP.put(GeneralCategories.ALL_LETTERS, all);

      // All Marks.
      all =create(GeneralCategories.NONSPACING_MARK_RANGES);
      augment(all, GeneralCategories.SPACING_COMBINING_MARK_RANGES);
      augment(all, GeneralCategories.ENCLOSING_MARK_RANGES);
      GENERAL_CATEGORY_MAP.put(GeneralCategories.ALL_MARKS, all);

      // All Numbers.
      all =create(GeneralCategories.DECIMAL_DIGIT_NUMBER_RANGES);
      augment(all, GeneralCategories.LETTER_NUMBER_RANGES);
      augment(all, GeneralCategories.OTHER_NUMBER_RANGES);
      GENERAL_CATEGORY_MAP.put(GeneralCategories.ALL_NUMBERS, all);

      // All Punctuation.
      all =create(GeneralCategories.CONNECTOR_PUNCTUATION_RANGES);
      augment(all, GeneralCategories.DASH_PUNCTUATION_RANGES);
      augment(all, GeneralCategories.OPEN_PUNCTUATION_RANGES);
      augment(all, GeneralCategories.CLOSE_PUNCTUATION_RANGES);
      augment(all, GeneralCategories.INITIAL_QUOTE_PUNCTUATION_RANGES);
      augment(all, GeneralCategories.FINAL_QUOTE_PUNCTUATION_RANGES);
      augment(all, GeneralCategories.OTHER_PUNCTUATION_RANGES);
      GENERAL_CATEGORY_MAP.put(GeneralCategories.ALL_PUNCTUATION, all);

      // All Separators.
      all =create(GeneralCategories.SPACE_SEPARATOR_RANGES);
      augment(all, GeneralCategories.LINE_SEPARATOR_RANGES);
      augment(all, GeneralCategories.PARAGRAPH_SEPARATOR_RANGES);
      GENERAL_CATEGORY_MAP.put(GeneralCategories.ALL_SEPARATORS, all);

      // All Symbols.
      all =create(GeneralCategories.MATH_SYMBOL_RANGES);
      augment(all, GeneralCategories.CURRENCY_SYMBOL_RANGES);
      augment(all, GeneralCategories.MODIFIER_SYMBOL_RANGES);
      augment(all, GeneralCategories.OTHER_SYMBOL_RANGES);
      GENERAL_CATEGORY_MAP.put(GeneralCategories.ALL_SYMBOLS, all);

      // All Others.
      all =create(GeneralCategories.CONTROL_RANGES);
      augment(all, GeneralCategories.FORMAT_RANGES);
      augment(all, GeneralCategories.PRIVATE_USE_RANGES);
      augment(all, GeneralCategories.NOT_ASSIGNED_RANGES);
      GENERAL_CATEGORY_MAP.put(GeneralCategories.ALL_OTHERS, all);

      // Punctuation, Separators, Others.
      com.drabenix.util.BitVector punc_sep_other =new com.drabenix.util.BitVector();
      // At this point all still refers to the ALL_OTHERS vector. Copying it into a new vector
      // keeps that map entry from gaining the separators and punctuation added next.
      punc_sep_other.unionLocal(all);
      // The raw Map returns Object, hence the casts. ALL_SEPARATORS and ALL_PUNCTUATION are read
      // back from the map here, so their puts must stay above this point.
      punc_sep_other.unionLocal((com.drabenix.util.BitVector)GENERAL_CATEGORY_MAP.get(
                                   GeneralCategories.ALL_SEPARATORS));
      punc_sep_other.unionLocal((com.drabenix.util.BitVector)GENERAL_CATEGORY_MAP.get(
                                   GeneralCategories.ALL_PUNCTUATION));
      // MultiEscapeCategory wraps this union in the exclusive sense for w and the inclusive sense
      // for W.
      GENERAL_CATEGORY_MAP.put(GeneralCategories.PUNCTUATION_SEPARATORS_OTHERS,
                               punc_sep_other);
   }

   /**
    * Shared rather than copied: for categories made by get, this is the map's own vector.
    */
   private com.drabenix.util.BitVector m_bitvector;
   /**
    * True means members of m_bitvector match; false means every other char matches.
    */
   private boolean m_is_inclusive;
}
