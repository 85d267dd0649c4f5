/*
 * Maps Unicode block names and indices to inclusive character ranges so that a regular-expression
 * category can test whether a single char belongs to a block. Each int constant is a row index
 * into RANGES. isInBlock reads that row, or several rows for the private-use and specials groups,
 * and compares the char against the bounds. getUnicodeBlock turns a block name into that index
 * through the NAMES table, which the static initializer fills once at class load, and returns -1
 * for an unknown name, so callers must check the result before calling isInBlock.
 */
package com.drabenix.util.regexp.category;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;

import java.util.HashMap;

/**
 * Holds only static tables and lookups, and nothing in the class creates an instance of it.
 */
public final class UnicodeBlock
{
	/**
	 * Each constant equals the index of its row in RANGES and the value stored under its name in
	 * NAMES, so inserting or reordering a constant means shifting the table rows and the map
	 * values together. For example, BASIC_LATIN at 0 selects the row {0x0000, 0x007F}.
	 */
	public static final int BASIC_LATIN = 0;
	public static final int LATIN1_SUPPLEMENT = 1;
	public static final int LATIN_EXTENDED_A = 2;
	public static final int LATIN_EXTENDED_B = 3;
	public static final int IPA_EXTENSIONS = 4;
	public static final int SPACING_MODIFIER_LETTERS = 5;
	public static final int COMBINING_DIACRATICAL_MARKS = 6;
	public static final int GREEK = 7;
	public static final int CYRILLIC = 8;
	public static final int ARMENIAN = 9;
	public static final int HEBREW = 10;
	public static final int ARABIC = 11;
	public static final int SYRIAC = 12;
	public static final int THAANA = 13;
	public static final int DEVANAGARI = 14;
	public static final int BENGALI = 15;
	public static final int GURMUKHI = 16;
	public static final int GUJURATI = 17;
	public static final int ORIYA = 18;
	public static final int TAMIL = 19;
	public static final int TELUGU = 20;
	public static final int KANNADA = 21;
	public static final int MALAYALAM = 22;
	public static final int SINHALA = 23;
	public static final int THAI = 24;
	public static final int LAO = 25;
	public static final int TIBETAN = 26;
	public static final int MYANMAR = 27;
	public static final int GEORGIAN = 28;
	public static final int HANGUL_JAMO = 29;
	public static final int ETHIOPIC = 30;
	public static final int CHEROKEE = 31;
	public static final int UNIFIED_CANADIAN_ABORIGINAL_SYLLABICS = 32;
	public static final int OGHAM = 33;
	public static final int RUNIC = 34;
	public static final int KHMER = 35;
	public static final int MONGOLIAN = 36;
	public static final int LATIN_EXTENDED_ADDITIONAL = 37;
	public static final int GREEK_EXTENDED = 38;
	public static final int GENERAL_PUNCTUATION = 39;
	public static final int SUPERSCRIPTS_AND_SUBSCRIPTS = 40;
	public static final int CURRENCY_SYMBOLS = 41;
	public static final int COMBINING_MARKS_FOR_SYMBOLS = 42;
	public static final int LETTER_LIKE_SYMBOLS = 43;
	public static final int NUMBER_FORMS = 44;
	public static final int ARROWS = 45;
	public static final int MATHEMATICAL_OPERATORS = 46;
	public static final int MISCELLANEOUS_TECHNICAL = 47;
	public static final int CONTROL_PICTURES = 48;
	public static final int OPTICAL_CHARACTER_RECOGNITION = 49;
	public static final int ENCLOSED_ALPHANUMERICS = 50;
	public static final int BOX_DRAWING = 51;
	public static final int BLOCK_ELEMENTS = 52;
	public static final int GEOMETRIC_SHAPES = 53;
	public static final int MISCELLANEOUS_SYMBOLS = 54;
	public static final int DINGBATS = 55;
	public static final int BRAILLE_PATTERNS = 56;
	public static final int CJK_RADICALS_SUPPLEMENT = 57;
	public static final int KANGXI_RADICALS = 58;
	public static final int IDEOGRAPHIC_DESCRIPTION_CHARACTERS = 59;
	public static final int CJK_SYMBOLS_AND_PUNCTUATION = 60;
	public static final int HIRAGANA = 61;
	public static final int KATAKANA = 62;
	public static final int BOPOMOFO = 63;
	public static final int HANGUL_COMPATIBILITY_JAMO = 64;
	public static final int KANBUN = 65;
	public static final int BOPOMOFO_EXTENDED = 66;
	public static final int ENCLOSED_CJK_LETTERS_AND_MONTHS = 67;
	public static final int CJK_COMPATIBILITY = 68;
	public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A = 69;
	public static final int CJK_UNIFIED_IDEOGRAPHS = 70;
	public static final int YI_SYLLABLES = 71;
	public static final int YI_RADICALS = 72;
	public static final int HANGUL_SYLLABLES = 73;
	public static final int HIGH_SURROGATES = 74;
	public static final int HIGH_PRIVATE_USE_SURROGATES = 75;
	public static final int LOW_SURROGATES = 76;
	/**
	 * PRIVATE_USE1, PRIVATE_USE2 and PRIVATE_USE3 index three rows of one group, and SPECIALS_1
	 * and SPECIALS_2 index two rows of another; isInBlock tests the whole group for any index in
	 * it.
	 */
	public static final int PRIVATE_USE1 = 77;
	public static final int CJK_COMPATIBILITY_IDEOGRAPHS = 78;
	public static final int ALPHABETIC_PRESENTATION_FORMS = 79;
	public static final int ARABIC_PRESENTATION_FORMS_A = 80;
	public static final int COMBINING_HALF_MARKS = 81;
	public static final int CJK_COMPATIBILITY_FORMS = 82;
	public static final int SMALL_FORM_VARIANTS = 83;
	public static final int ARABIC_PRESENTATION_FORMS_B = 84;
	public static final int SPECIALS_1 = 85;
	public static final int HALFWIDTH_AND_FULLWIDTH_FORMS = 86;
	public static final int SPECIALS_2 = 87;
	public static final int OLD_ITALIC = 88;
	public static final int GOTHIC = 89;
	public static final int DESERET = 90;
	public static final int BYZANTINE_MUSICAL_SYMBOLS = 91;
	public static final int MUSICAL_SYMBOLS = 92;
	public static final int MATHEMATICAL_ALPHANUMERIC_SYMBOLS = 93;
	public static final int CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B = 94;
	public static final int CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT = 95;
	public static final int TAGS = 96;
	public static final int PRIVATE_USE2 = 97;
	public static final int PRIVATE_USE3 = 98;

	/**
	 * Each row is an inclusive {first, last} pair of code points, and the rows rise in order. The
	 * rows are not contiguous, so a code point between rows, such as 0x0500 to 0x052F between
	 * CYRILLIC and ARMENIAN, belongs to no block. The rows from index 88 on lie above 0xFFFF,
	 * beyond the range of a single char.
	 */
	public static final int[][] RANGES =
		{
			{0x0000, 0x007F}, /* 0 BASIC_LATIN */
			{0x0080, 0x00FF}, /* 1 LATIN1_SUPPLEMENT */
			{0x0100, 0x017F}, /* 2 LATIN_EXTENDED_A */
			{0x0180, 0x024F}, /* 3 LATIN_EXTENDED_B */
			{0x0250, 0x02AF}, /* 4 IPA_EXTENSIONS */
			{0x02B0, 0x02FF}, /* 5 SPACING_MODIFIER_LETTERS */
			{0x0300, 0x036F}, /* 6 COMBINING_DIACRATICAL_MARKS */
			{0x0370, 0x03FF}, /* 7 GREEK  */
			{0x0400, 0x04FF}, /* 8 CYRILLIC  */
			{0x0530, 0x058F}, /* 9 ARMENIAN */
			{0x0590, 0x05FF}, /* 10 HEBREW  */
			{0x0600, 0x06FF}, /* 11 ARABIC  */
			{0x0700, 0x074F}, /* 12 SYRIAC  */

			{0x0780, 0x07BF}, /* 13 THAANA  */

			{0x0900, 0x097F}, /* 14 DEVANAGARI  */
			{0x0980, 0x09FF}, /* 15 BENGALI  */
			{0x0A00, 0x0A7F}, /* 16 GURMUKHI  */
			{0x0A80, 0x0AFF}, /* 17 GUJURATI  */
			{0x0B00, 0x0B7F}, /* 18 ORIYA */
			{0x0B80, 0x0BFF}, /* 19 TAMIL */
			{0x0C00, 0x0C7F}, /* 20 TELUGU */
			{0x0C80, 0x0CFF}, /* 21 KANNADA  */
			{0x0D00, 0x0D7F}, /* 22 MALAYALAM  */
			{0x0D80, 0x0DFF}, /* 23 SINHALA  */
			{0x0E00, 0x0E7F}, /* 24 THAI  */
			{0x0E80, 0x0EFF}, /* 25 LAO  */
			{0x0F00, 0x0FFF}, /* 26 TIBETAN  */
			{0x1000, 0x109F}, /* 27 MYANMAR  */
			{0x10A0, 0x10FF}, /* 28 GEORGIAN  */
			{0x1100, 0x11FF}, /* 29 HANGUL_JAMO  */
			{0x1200, 0x137F}, /* 30 ETHIOPIC  */
			{0x13A0, 0x13FF}, /* 31 CHEROKEE  */
			{0x1400, 0x167F}, /* 32 UNIFIED_CANADIAN_ABORIGINAL_SYLLABICS  */
			{0x1680, 0x169F}, /* 33 OGHAM */
			{0x16A0, 0x16FF}, /* 34 RUNIC */

			{0x1780, 0x17FF}, /* 35 KHMER  */
			{0x1800, 0x18AF}, /* 36 MONGOLIAN  */

			{0x1E00, 0x1EFF}, /* 37 LATIN_EXTENDED_ADDITIONAL  */
			{0x1F00, 0x1FFF}, /* 38 GREEK_EXTENDED  */
			{0x2000, 0x206F}, /* 39 GENERAL_PUNCTUATION  */
			{0x2070, 0x209F}, /* 40 SUPERSCRIPTS_AND_SUBSCRIPTS  */
			{0x20A0, 0x20CF}, /* 41 CURRENCY_SYMBOLS  */
			{0x20D0, 0x20FF}, /* 42 COMBINING_MARKS_FOR_SYMBOLS  */
			{0x2100, 0x214F}, /* 43 LETTER_LIKE_SYMBOLS  */
			{0x2150, 0x218F}, /* 44 NUMBER_FORMS  */
			{0x2190, 0x21FF}, /* 45 ARROWS  */
			{0x2200, 0x22FF}, /* 46 MATHEMATICAL_OPERATORS  */
			{0x2300, 0x23FF}, /* 47 MISCELLANEOUS_TECHNICAL  */
			{0x2400, 0x243F}, /* 48 CONTROL_PICTURES  */
			{0x2440, 0x245F}, /* 49 OPTICAL_CHARACTER_RECOGNITION  */
			{0x2460, 0x24FF}, /* 50 ENCLOSED_ALPHANUMERICS  */
			{0x2500, 0x257F}, /* 51 BOX_DRAWING  */
			{0x2580, 0x259F}, /* 52 BLOCK_ELEMENTS  */
			{0x25A0, 0x25FF}, /* 53 GEOMETRIC_SHAPES  */
			{0x2600, 0x26FF}, /* 54 MISCELLANEOUS_SYMBOLS  */
			{0x2700, 0x27BF}, /* 55 DINGBATS  */
			{0x2800, 0x28FF}, /* 56 BRAILLE_PATTERNS  */

			{0x2E80, 0x2EFF}, /* 57 CJK_RADICALS_SUPPLEMENT  */
			{0x2F00, 0x2FDF}, /* 58 KANGXI_RADICALS  */
			{0x2FF0, 0x2FFF}, /* 59 IDEOGRAPHIC_DESCRIPTION_CHARACTERS  */
			{0x3000, 0x303F}, /* 60 CJK_SYMBOLS_AND_PUNCTUATION  */
			{0x3040, 0x309F}, /* 61 HIRAGANA  */
			{0x30A0, 0x30FF}, /* 62 KATAKANA  */
			{0x3100, 0x312F}, /* 63 BOPOMOFO  */
			{0x3130, 0x318F}, /* 64 HANGUL_COMPATIBILITY_JAMO  */
			{0x3190, 0x319F}, /* 65 KANBUN  */
			{0x31A0, 0x31BF}, /* 66 BOPOMOFO_EXTENDED  */
			{0x3200, 0x32FF}, /* 67 ENCLOSED_CJK_LETTERS_AND_MONTHS  */
			{0x3300, 0x33FF}, /* 68 CJK_COMPATIBILITY  */
			{0x3400, 0x4DB5}, /* 69 CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A  */
			{0x4E00, 0x9FFF}, /* 70 CJK_UNIFIED_IDEOGRAPHS  */
			{0xA000, 0xA48F}, /* 71 YI_SYLLABLES  */
			{0xA490, 0xA4CF}, /* 72 YI_RADICALS  */
			{0xAC00, 0xD7A3}, /* 73 HANGUL_SYLLABLES  */
			{0xD800, 0xDB7F}, /* 74 HIGH_SURROGATES  */
			{0xDB80, 0xDBFF}, /* 75 HIGH_PRIVATE_USE_SURROGATES  */
			{0xDC00, 0xDFFF}, /* 76 LOW_SURROGATES  */
			{0xE000, 0xF8FF}, /* 77 PRIVATE_USE1 (see also PRIVATE_USE2 and PRIVATE_USE3 below) */
			{0xF900, 0xFAFF}, /* 78 CJK_COMPATIBILITY_IDEOGRAPHS  */
			{0xFB00, 0xFB4F}, /* 79 ALPHABETIC_PRESENTATION_FORMS  */
			{0xFB50, 0xFDFF}, /* 80 ARABIC_PRESENTATION_FORMS_A  */
			{0xFE20, 0xFE2F}, /* 81 COMBINING_HALF_MARKS  */
			{0xFE30, 0xFE4F}, /* 82 CJK_COMPATIBILITY_FORMS  */
			{0xFE50, 0xFE6F}, /* 83 SMALL_FORM_VARIANTS  */
			{0xFE70, 0xFEFE}, /* 84 ARABIC_PRESENTATION_FORMS_B  */
			{0xFEFF, 0xFEFF}, /* 85 SPECIALS_1  */
			{0xFF00, 0xFFEF}, /* 86 HALFWIDTH_AND_FULLWIDTH_FORMS  */
			{0xFFF0, 0xFFFD}, /* 87 SPECIALS_2  */

			{0x10300, 0x1032F}, /* 88 OLD_ITALIC */
			{0x10330, 0x1034F}, /* 89 GOTHIC  */
			{0x10400, 0x1044F}, /* 90 DESERET  */
			{0x1D000, 0x1D0FF}, /* 91 BYZANTINE_MUSICAL_SYMBOLS  */
			{0x1D100, 0x1D1FF}, /* 92 MUSICAL_SYMBOLS  */
			{0x1D400, 0x1D7FF}, /* 93 MATHEMATICAL_ALPHANUMERIC_SYMBOLS  */
			{0x20000, 0x2A6D6}, /* 94 CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B  */
			{0x2F800, 0x2FA1F}, /* 95 CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT  */
			{0xE0000, 0xE007F}, /* 96 TAGS  */
			{0xF0000, 0xFFFFD}, /* 97 PRIVATE_USE2 */
			{0x100000, 0x10FFFD} /* 98 PRIVATE_USE3 */
		};

	/**
	 * Returns whether character lies inside the inclusive bounds of the block's row. For example,
	 * with BASIC_LATIN, 'A' (0x41) passes 0x41 >= 0x0000 and 0x41 <= 0x007F and gives true, while
	 * 0x80 fails the upper bound. The char widens to int for each comparison.
	 */
	public static final boolean isInBlock(final int block, final char character)
	{
		// The assertion runs only when assertions are enabled. Otherwise an index outside 0 to
		// RANGES.length - 1, such as the -1 from getUnicodeBlock, reaches RANGES[block] in the
		// last branch and throws ArrayIndexOutOfBoundsException.
		assert (block >= 0 && block < RANGES.length) : "UnicodeBlock::isInBlock(): block out of range.";

		// PrivateUse and Specials span several ranges and are special cased.

		if ((block == PRIVATE_USE1) || (block == PRIVATE_USE2) || (block == PRIVATE_USE3))
		{
			// All three private-use indices give the same answer, since every call tests all three
			// rows; 0xE000 is true for PRIVATE_USE3 as well as for PRIVATE_USE1. For a char, only
			// range1 can match, because the other two rows start above 0xFFFF.
			final int[] range1 = RANGES[PRIVATE_USE1];
			final int[] range2 = RANGES[PRIVATE_USE2];
			final int[] range3 = RANGES[PRIVATE_USE3];
			return ((character >= range1[0]) && (character <= range1[1])) ||
				((character >= range2[0]) && (character <= range2[1])) ||
				((character >= range3[0]) && (character <= range3[1]));
		}
		else if ((block == SPECIALS_1) || (block == SPECIALS_2))
		{
			// Both specials rows are tested from either index. 0xFEFF matches the single-point
			// first row and 0xFFF5 matches the second, while 0xFFFE and 0xFFFF lie past the second
			// row's end of 0xFFFD and give false.
			final int[] range1 = RANGES[SPECIALS_1];
			final int[] range2 = RANGES[SPECIALS_2];
			return ((character >= range1[0]) &&	(character <= range1[1])) ||
				((character >= range2[0]) &&	(character <= range2[1]));
		}
		else
		{
			// Every other block has a single row, which is read directly by its index.
			final int[] range = RANGES[block];
			return (character >= range[0]) &&	(character <= range[1]);
		}
	}
	/**
	 * Maps a block name, stored as a CharString without spaces, to its Integer row index in
	 * RANGES. Because the map is a raw type, the key and value types hold only by convention, so
	 * getUnicodeBlock casts each value it reads.
	 */
	private static final HashMap NAMES;

	static
	{
		// An initial capacity of RANGES.length (99) with load factor 1 leaves room for the 96
		// entries put below, so the table never grows while it is filled.
		NAMES = new HashMap(RANGES.length, 1);
		// Each value here must equal the constant of the same block; for example, "Greek" puts 7,
		// which is GREEK. That value is what getUnicodeBlock later hands to isInBlock.
		NAMES.put(new CharString("BasicLatin"), new Integer(0));
		NAMES.put(new CharString("Latin-1Supplement"), new Integer(1));
		NAMES.put(new CharString("LatinExtended-A"), new Integer(2));
		NAMES.put(new CharString("LatinExtended-B"), new Integer(3));
		NAMES.put(new CharString("IPAExtensions"), new Integer(4));
		NAMES.put(new CharString("SpacingModifierLetters"), new Integer(5));
		NAMES.put(new CharString("CombiningDiacriticalMarks"), new Integer(6));
		NAMES.put(new CharString("Greek"), new Integer(7));
		NAMES.put(new CharString("Cyrillic"), new Integer(8));
		NAMES.put(new CharString("Armenian"), new Integer(9));
		NAMES.put(new CharString("Hebrew"), new Integer(10));
		NAMES.put(new CharString("Arabic"), new Integer(11));
		NAMES.put(new CharString("Syriac"), new Integer(12));
		NAMES.put(new CharString("Thaana"), new Integer(13));
		NAMES.put(new CharString("Devanagari"), new Integer(14));
		NAMES.put(new CharString("Bengali"), new Integer(15));
		NAMES.put(new CharString("Gurmukhi"), new Integer(16));
		NAMES.put(new CharString("Gujarati"), new Integer(17));
		NAMES.put(new CharString("Oriya"), new Integer(18));
		NAMES.put(new CharString("Tamil"), new Integer(19));
		NAMES.put(new CharString("Telugu"), new Integer(20));
		NAMES.put(new CharString("Kannada"), new Integer(21));
		NAMES.put(new CharString("Malayalam"), new Integer(22));
		NAMES.put(new CharString("Sinhala"), new Integer(23));
		NAMES.put(new CharString("Thai"), new Integer(24));
		NAMES.put(new CharString("Lao"), new Integer(25));
		NAMES.put(new CharString("Tibetan"), new Integer(26));
		NAMES.put(new CharString("Myanmar"), new Integer(27));
		NAMES.put(new CharString("Georgian"), new Integer(28));
		NAMES.put(new CharString("HangulJamo"), new Integer(29));
		NAMES.put(new CharString("Ethiopic"), new Integer(30));
		NAMES.put(new CharString("Cherokee"), new Integer(31));
		NAMES.put(new CharString("UnifiedCanadianAboriginalSyllabics"), new Integer(32));
		NAMES.put(new CharString("Ogham"), new Integer(33));
		NAMES.put(new CharString("Runic"), new Integer(34));
		NAMES.put(new CharString("Khmer"), new Integer(35));
		NAMES.put(new CharString("Mongolian"), new Integer(36));
		NAMES.put(new CharString("LatinExtendedAdditional"), new Integer(37));
		NAMES.put(new CharString("GreekExtended"), new Integer(38));
		NAMES.put(new CharString("GeneralPunctuation"), new Integer(39));
		NAMES.put(new CharString("SuperscriptsandSubscripts"), new Integer(40));
		NAMES.put(new CharString("CurrencySymbols"), new Integer(41));
		NAMES.put(new CharString("CombiningMarksforSymbols"), new Integer(42));
		NAMES.put(new CharString("LetterlikeSymbols"), new Integer(43));
		NAMES.put(new CharString("NumberForms"), new Integer(44));
		NAMES.put(new CharString("Arrows"), new Integer(45));
		NAMES.put(new CharString("MathematicalOperators"), new Integer(46));
		NAMES.put(new CharString("MiscellaneousTechnical"), new Integer(47));
		NAMES.put(new CharString("ControlPictures"), new Integer(48));
		NAMES.put(new CharString("OpticalCharacterRecognition"), new Integer(49));
		NAMES.put(new CharString("EnclosedAlphanumerics"), new Integer(50));
		NAMES.put(new CharString("BoxDrawing"), new Integer(51));
		NAMES.put(new CharString("BlockElements"), new Integer(52));
		NAMES.put(new CharString("GeometricShapes"), new Integer(53));
		NAMES.put(new CharString("MiscellaneousSymbols"), new Integer(54));
		NAMES.put(new CharString("Dingbats"), new Integer(55));
		NAMES.put(new CharString("BraillePatterns"), new Integer(56));
		NAMES.put(new CharString("CJKRadicalsSupplement"), new Integer(57));
		NAMES.put(new CharString("KangxiRadicals"), new Integer(58));
		NAMES.put(new CharString("IdeographicDescriptionCharacters"), new Integer(59));
		NAMES.put(new CharString("CJKSymbolsandPunctuation"), new Integer(60));
		NAMES.put(new CharString("Hiragana"), new Integer(61));
		NAMES.put(new CharString("Katakana"), new Integer(62));
		NAMES.put(new CharString("Bopomofo"), new Integer(63));
		NAMES.put(new CharString("HangulCompatibilityJamo"), new Integer(64));
		NAMES.put(new CharString("Kanbun"), new Integer(65));
		NAMES.put(new CharString("BopomofoExtended"), new Integer(66));
		NAMES.put(new CharString("EnclosedCJKLettersandMonths"), new Integer(67));
		NAMES.put(new CharString("CJKCompatibility"), new Integer(68));
		NAMES.put(new CharString("CJKUnifiedIdeographsExtensionA"), new Integer(69));
		NAMES.put(new CharString("CJKUnifiedIdeographs"), new Integer(70));
		NAMES.put(new CharString("YiSyllables"), new Integer(71));
		NAMES.put(new CharString("YiRadicals"), new Integer(72));
		NAMES.put(new CharString("HangulSyllables"), new Integer(73));
		NAMES.put(new CharString("HighSurrogates"), new Integer(74));
		NAMES.put(new CharString("HighPrivateUseSurrogates"), new Integer(75));
		NAMES.put(new CharString("LowSurrogates"), new Integer(76));
		// The private-use group has only this one name, mapping to PRIVATE_USE1. isInBlock widens
		// that index to all three private-use rows, so PRIVATE_USE2 and PRIVATE_USE3 are reached
		// without names of their own.
		NAMES.put(new CharString("PrivateUse"), new Integer(77));
		NAMES.put(new CharString("CJKCompatibilityIdeographs"), new Integer(78));
		NAMES.put(new CharString("AlphabeticPresentationForms"), new Integer(79));
		NAMES.put(new CharString("ArabicPresentationForms-A"), new Integer(80));
		NAMES.put(new CharString("CombiningHalfMarks"), new Integer(81));
		NAMES.put(new CharString("CJKCompatibilityForms"), new Integer(82));
		NAMES.put(new CharString("SmallFormVariants"), new Integer(83));
		NAMES.put(new CharString("ArabicPresentationForms-B"), new Integer(84));
		// "Specials" maps to SPECIALS_1, and isInBlock and UnicodeBlockCategory.getRanges both
		// widen that index to the two specials rows.
		NAMES.put(new CharString("Specials"), new Integer(85));
		NAMES.put(new CharString("HalfwidthandFullwidthForms"), new Integer(86));
		// Index 87 (SPECIALS_2) has no name, because "Specials" above already stands for both
		// specials rows; the values jump from 86 to 88.
		NAMES.put(new CharString("OldItalic"), new Integer(88));
		NAMES.put(new CharString("Gothic"), new Integer(89));
		NAMES.put(new CharString("Deseret"), new Integer(90));
		NAMES.put(new CharString("ByzantineMusicalSymbols"), new Integer(91));
		NAMES.put(new CharString("MusicalSymbols"), new Integer(92));
		NAMES.put(new CharString("MathematicalAlphanumericSymbols"), new Integer(93));
		NAMES.put(new CharString("CJKUnifiedIdeographsExtensionB"), new Integer(94));
		NAMES.put(new CharString("CJKCompatibilityIdeographsSupplement"), new Integer(95));
		NAMES.put(new CharString("Tags"), new Integer(96));
	};

	/**
	 * Looks up the name in NAMES and unboxes the index, so "Greek" gives 7 and "Specials" gives
	 * 85. A match needs the argument to equal a stored CharString key and hash the same way, which
	 * depends on how CharArrayReference and CharString define equality.
	 */
	public static final int getUnicodeBlock(final CharArrayReference unicodeBlock)
	{
		final Integer result = (Integer)NAMES.get(unicodeBlock);
		// The -1 returned for an unknown name is not a valid row index; check for it before
		// passing the result to isInBlock or to UnicodeBlockCategory.
		return (result != null) ? result.intValue() : -1;
	}

	// Loads a class by name; a missing class is reported as NoClassDefFoundError.
	static Class classForName(String className)
	{
		try
		{
			// Class.forName loads and initializes the class through the caller's class loader.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// The cast is needed because initCause returns Throwable; the ClassNotFoundException
			// stays reachable as the cause of the error.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}


}
