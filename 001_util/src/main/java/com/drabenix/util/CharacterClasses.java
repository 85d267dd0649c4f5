/*
 * Classifies each 16-bit char by looking up a bit set in a 65536-entry table that the static
 * initializer fills once from the public inclusive range tables below. Each class constant is a
 * separate bit of a short, so one char can carry several classes at once. loadCharacterMap ORs an
 * attribute into every table entry of each range, which makes overlapping or repeated ranges
 * simply combine. The is* methods each test one bit, while isOfType tests any mix of bits. The
 * arrays are read only during class initialization, so changing them afterwards does not change
 * any lookup.
 */
package com.drabenix.util;

final public class CharacterClasses
{
  public static final short COMBINING_CHARACTER     = 1;
  public static final short EXTENDER                = 2;
  public static final short BASE_CHARACTER          = 4;
  public static final short IDEOGRAPHIC             = 8;
  /**
   * Every constant here is a distinct power of two, so constants can be OR-ed together and passed
   * to isOfType without colliding; the values need not be in increasing order.
   */
  public static final short LETTER                  = 512;
  public static final short DIGIT                   = 16;
  public static final short WHITESPACE              = 32;
  public static final short LEGAL_NAME_START        = 64;
  public static final short NAME_CHARACTER          = 128;
  public static final short PUBLICID_CHARACTER      = 256;
  public static final short ANY_URI_CHARACTER       = 1024;
  public static final short HEXIDECIMAL_CHARACTER   = 2048;
  public static final short BASE64_CHARACTER        = 4096;
  public static final short SIMPLE_STRING_CHARACTER = 8192;
  public static final short XQUERY_CHAR             = 16384;
  /**
   * This is bit 15, the sign bit of a short. The tests still work: both operands are sign-extended
   * to int, so for 0x30 the entry (as int 0xFFFF8000 or wider) ANDed with 0xFFFF8000 is nonzero,
   * while an entry without bit 15 has zero upper bits and yields 0.
   */
  public static final short DECIMAL_DIGIT           = Short.MIN_VALUE;

  /**
   * One entry per possible char value, so indexing with any char can never go out of bounds.
   * Entries never touched by a range stay 0, and every test on them returns false; 0xFFFF is in no
   * range, so every test on it is false.
   */
  private static final short[] CHARACTER_MAP = new short[65536];

  /**
   * True if the entry shares any bit with the argument, not all of them. For example,
   * (short)(LETTER | DIGIT) matches both letters and digits, and a characterClass of 0 always
   * returns false.
   */
  public static boolean isOfType(char character, short characterClass)
  {
    return (CHARACTER_MAP[character] & characterClass) != 0;
  }

  public static boolean isCombiningCharacter(char character)
  {
    return (CHARACTER_MAP[character] & COMBINING_CHARACTER) != 0;
  }

  public static boolean isLetter(char character)
  {
    return (CHARACTER_MAP[character] & LETTER) != 0;
  }

  public static boolean isIdeographic(char character)
  {
    return (CHARACTER_MAP[character] & IDEOGRAPHIC) != 0;
  }

  public static boolean isBaseCharacter(char character)
  {
    return (CHARACTER_MAP[character] & BASE_CHARACTER) != 0;
  }

  public static boolean isDigit(char character)
  {
    return (CHARACTER_MAP[character] & DIGIT) != 0;
  }

  public static boolean isExtender(char character)
  {
    return (CHARACTER_MAP[character] & EXTENDER) != 0;
  }

  public static boolean isWhitespace(char character)
  {
    return (CHARACTER_MAP[character] & WHITESPACE) != 0;
  }

  public static boolean isLegalNameStart(char character)
  {
    return (CHARACTER_MAP[character] & LEGAL_NAME_START) != 0;
  }

  public static boolean isNameCharacter(char character)
  {
    return (CHARACTER_MAP[character] & NAME_CHARACTER) != 0;
  }

  public static boolean isPublicIdCharacter(char character)
  {
    return (CHARACTER_MAP[character] & PUBLICID_CHARACTER) != 0;
  }

  public static boolean isHexidecimalCharacter(char character)
  {
    return (CHARACTER_MAP[character] & HEXIDECIMAL_CHARACTER) != 0;
  }

  public static boolean isAnyURICharacter(char character)
  {
    return (CHARACTER_MAP[character] & ANY_URI_CHARACTER) != 0;
  }

  public static boolean isBase64Character(char character)
  {
    return (CHARACTER_MAP[character] & BASE64_CHARACTER) != 0;
  }

  public static boolean isSimpleStringCharacter(char character)
  {
    return (CHARACTER_MAP[character] & SIMPLE_STRING_CHARACTER) != 0;
  }

  public static boolean isXQueryChar(char character)
  {
    return (CHARACTER_MAP[character] & XQUERY_CHAR) != 0;
  }

  public static boolean isDecimalDigit(char character)
  {
    // Only DECIMAL_RANGES sets this bit, so this tests a single ten-value range, whereas isDigit
    // also accepts every other range in DIGIT_RANGES.
    return (CHARACTER_MAP[character] & DECIMAL_DIGIT) != 0;
  }

  /**
   * Sets the given attribute bits for every character in the given inclusive ranges.
   */
  private static void loadCharacterMap(int[][] values, short attribute)
  {
    // Each pair is {low, high}, both inclusive and within 0..0xFFFF. A value outside that range
    // throws ArrayIndexOutOfBoundsException during class initialization, and the class then fails
    // to load.
    int index;
    int stop;
    int start;

    for (int ii=0; ii<values.length; ++ii)
    {
      start = values[ii][0];
      // Adding 1 turns the inclusive high bound into an exclusive stop. {0x30, 0x39} therefore
      // sets indices 0x30 through 0x39, ten entries, and a pair whose high is below its low sets
      // nothing.
      stop  = values[ii][1] + 1;

      for (index=start; index<stop; ++index)
      {
        // OR keeps bits set by earlier loads, and setting an already-set bit changes nothing, so
        // duplicate pairs are harmless.
        CHARACTER_MAP[index] |= attribute;
      }
    }
  }

  /**
   * These two values are loaded with only LEGAL_NAME_START. Letters get that bit separately from
   * the base and ideographic loads.
   */
  public static final int[][] LEGAL_NAME_START_VALUES =
  {
    { 0x5f, 0x5f },
    { 0x3a, 0x3a }
  };

  /**
   * The first two entries repeat LEGAL_NAME_START_VALUES, so those two values end up with both
   * name bits. The other two get only NAME_CHARACTER, so they can continue a name but not start
   * one.
   */
  public static final int[][] NAME_CHARACTER_VALUES =
  {
    { 0x5f, 0x5f },
    { 0x3a, 0x3a },
    { 0x2d, 0x2d },
    { 0x2e, 0x2e }
  };

  /**
   * Loaded with only PUBLICID_CHARACTER, so membership here adds no other class.
   */
  public static final int[][] PUBLICID_RANGES =
  {
    { 0x20, 0x20 }, { 0x0d, 0x0d }, { 0x0a, 0x0a },
    { 0x61, 0x7a }, { 0x41, 0x5a },
    { 0x30, 0x39 }, { 0x2d, 0x2d }, { 0x27, 0x27 },
    { 0x28, 0x28 }, { 0x29, 0x29 }, { 0x2b, 0x2b },
    { 0x2c, 0x2c }, { 0x2e, 0x2e }, { 0x2f, 0x2f },
    { 0x3a, 0x3a }, { 0x3d, 0x3d }, { 0x3f, 0x3f },
    { 0x3b, 0x3b }, { 0x21, 0x21 }, { 0x2a, 0x2a },
    { 0x23, 0x23 }, { 0x40, 0x40 }, { 0x24, 0x24 },
    { 0x5f, 0x5f }, { 0x25, 0x25 }
  };

  /**
   * Extenders are loaded together with NAME_CHARACTER but not LEGAL_NAME_START, so they may appear
   * inside a name but not first.
   */
  public static final int[][] EXTENDER_RANGES =
  {
    { 0xb7,   0xb7   },
    { 0x2d0,  0x2d1  },
    { 0x387,  0x387  },
    { 0x640,  0x640  },
    { 0xe46,  0xe46  },
    { 0xec6,  0xec6  },
    { 0x3005, 0x3005 },
    { 0x3031, 0x3035 },
    { 0x309d, 0x309e },
    { 0x30fc, 0x30fe },
  };

  /**
   * These four values get only the WHITESPACE bit, so they are never name characters.
   */
  public static final int[][] WHITESPACE_RANGES =
  {
    { 0x20, 0x20 },
    { 0x09, 0x09 },
    { 0x0d, 0x0d },
    { 0x0a, 0x0a }
  };

  /**
   * Digits also receive NAME_CHARACTER but not LEGAL_NAME_START. These ranges feed isDigit only;
   * isDecimalDigit uses DECIMAL_RANGES.
   */
  public static final int[][] DIGIT_RANGES =
  {
    { 0x30,   0x39   },
    { 0x660,  0x669  },
    { 0x6f0,  0x6f9  },
    { 0x966,  0x96f  },
    { 0x9e6,  0x9ef  },
    { 0xa66,  0xa6f  },
    { 0xae6,  0xaef  },
    { 0xb66,  0xb6f  },
    { 0xbe7,  0xbef  },
    { 0xc66,  0xc6f  },
    { 0xce6,  0xcef  },
    { 0xd66,  0xd6f  },
    { 0xe50,  0xe59  },
    { 0xed0,  0xed9  },
    { 0xf20,  0xf29  }
 };

  /**
   * Every value here becomes BASE_CHARACTER, LETTER, LEGAL_NAME_START and NAME_CHARACTER at once.
   * 4 | 512 | 64 | 128 gives an entry of 708 unless another load adds more bits.
   */
  public static final int[][] BASE_RANGES =
  {
    { 0x41,   0x5a   },
    { 0x61,   0x7a   },
    { 0xc0,   0xd6   },
    { 0xd8,   0xf6   },
    { 0xf8,   0xff   },

    { 0x100,  0x131  },
    { 0x134,  0x13e  },
    { 0x141,  0x148  },
    { 0x14a,  0x17e  },
    { 0x180,  0x1c3  },
    { 0x1cd,  0x1f0  },
    { 0x1f4,  0x1f5  },
    { 0x1fa,  0x217  },
    { 0x250,  0x2a8  },
    { 0x2bb,  0x2c1  },

    { 0x386,  0x386  },
    { 0x388,  0x38a  },
    { 0x38c,  0x38c  },
    { 0x38e,  0x3a1  },
    { 0x3a3,  0x3ce  },
    { 0x3d0,  0x3d6  },
    { 0x3da,  0x3da  },
    { 0x3dc,  0x3dc  },
    { 0x3de,  0x3de  },
    { 0x3e0,  0x3e0  },
    { 0x3e2,  0x3f3  },
    { 0x401,  0x40c  },
    { 0x40e,  0x44f  },
    { 0x451,  0x45c  },
    { 0x45e,  0x481  },
    { 0x490,  0x4c4  },
    { 0x4c7,  0x4c8  },
    { 0x4cb,  0x4cc  },
    { 0x4d0,  0x4eb  },
    { 0x4ee,  0x4f5  },
    { 0x4f8,  0x4f9  },
    { 0x531,  0x556  },
    { 0x559,  0x559  },
    { 0x561,  0x586  },
    { 0x5d0,  0x5ea  },
    { 0x5f0,  0x5f2  },
    { 0x621,  0x63a  },
    { 0x641,  0x64a  },
    { 0x671,  0x6b7  },
    { 0x6ba,  0x6be  },
    { 0x6c0,  0x6ce  },
    { 0x6d0,  0x6d3  },
    { 0x6d5,  0x6d5  },
    { 0x6e5,  0x6e6  },

    { 0x905,  0x939  },
    { 0x93d,  0x93d  },
    { 0x958,  0x961  },
    { 0x985,  0x98c  },
    { 0x98f,  0x990  },
    { 0x993,  0x9a8  },
    { 0x9aa,  0x9b0  },
    { 0x9b2,  0x9b2  },
    { 0x9b6,  0x9b9  },
    { 0x9dc,  0x9dd  },
    { 0x9df,  0x9e1  },
    { 0x9f0,  0x9f1  },

    { 0xa05,  0xa0a  },
    { 0xa0f,  0xa10  },
    { 0xa13,  0xa28  },
    { 0xa2a,  0xa30  },
    { 0xa32,  0xa33  },
    { 0xa35,  0xa36  },
    { 0xa38,  0xa39  },
    { 0xa59,  0xa5c  },
    { 0xa5e,  0xa5e  },
    { 0xa72,  0xa74  },

    { 0xa85,  0xa8b  },
    { 0xa8d,  0xa8d  },
    { 0xa8f,  0xa91  },
    { 0xa93,  0xaa8  },
    { 0xaaa,  0xab0  },
    { 0xab2,  0xab3  },
    { 0xab5,  0xab9  },
    { 0xabd,  0xabd  },
    { 0xae0,  0xae0  },

    { 0xb05,  0xb0c  },
    { 0xb0f,  0xb10  },
    { 0xb13,  0xb28  },
    { 0xb2a,  0xb30  },
    { 0xb32,  0xb33  },
    { 0xb36,  0xb39  },
    { 0xb3d,  0xb3d  },
    { 0xb5c,  0xb5d  },
    { 0xb5f,  0xb61  },
    { 0xb85,  0xb8a  },
    { 0xb8e,  0xb90  },
    { 0xb92,  0xb95  },
    { 0xb99,  0xb9a  },
    { 0xb9c,  0xb9c  },
    { 0xb9e,  0xb9f  },
    { 0xba3,  0xba4  },
    { 0xba8,  0xbaa  },
    { 0xbae,  0xbb5  },
    { 0xbb7,  0xbb9  },
    { 0xc05,  0xc0c  },
    { 0xc0e,  0xc10  },
    { 0xc12,  0xc28  },
    { 0xc2a,  0xc33  },
    { 0xc35,  0xc39  },
    { 0xc60,  0xc61  },
    { 0xc85,  0xc8c  },
    { 0xc8e,  0xc90  },
    { 0xc92,  0xca8  },
    { 0xcaa,  0xcb3  },
    { 0xcb5,  0xcb9  },
    { 0xcde,  0xcde  },
    { 0xce0,  0xce1  },
    { 0xd05,  0xd0c  },
    { 0xd0e,  0xd10  },
    { 0xd12,  0xd28  },
    { 0xd2a,  0xd39  },
    { 0xd60,  0xd61  },
    { 0xe01,  0xe2e  },
    { 0xe30,  0xe30  },
    { 0xe32,  0xe33  },
    { 0xe40,  0xe45  },
    { 0xe81,  0xe82  },
    { 0xe84,  0xe84  },
    { 0xe87,  0xe88  },
    { 0xe8a,  0xe8a  },
    { 0xe8d,  0xe8d  },
    { 0xe94,  0xe97  },
    { 0xe99,  0xe9f  },
    { 0xea1,  0xea3  },
    { 0xea5,  0xea5  },
    { 0xea7,  0xea7  },
    { 0xeaa,  0xeab  },
    { 0xead,  0xeae  },
    { 0xeb0,  0xeb0  },
    { 0xeb2,  0xeb3  },
    { 0xebd,  0xebd  },
    { 0xec0,  0xec4  },
    { 0xf40,  0xf47  },
    { 0xf49,  0xf69  },
    { 0x10a0, 0x10c5 },
    { 0x10d0, 0x10f6 },
    { 0x1100, 0x1100 },
    { 0x1102, 0x1103 },
    { 0x1105, 0x1107 },
    { 0x1109, 0x1109 },
    { 0x110b, 0x110c },
    { 0x110e, 0x1112 },
    { 0x113c, 0x113c },
    { 0x113e, 0x113e },
    { 0x1140, 0x1140 },
    { 0x114c, 0x114c },
    { 0x114e, 0x114e },
    { 0x1150, 0x1150 },
    { 0x1154, 0x1155 },
    { 0x1159, 0x1159 },
    { 0x115f, 0x1161 },
    { 0x1163, 0x1163 },
    { 0x1165, 0x1165 },
    { 0x1167, 0x1167 },
    { 0x1169, 0x1169 },
    { 0x116d, 0x116e },
    { 0x1172, 0x1173 },
    { 0x1175, 0x1175 },
    { 0x119e, 0x119e },
    { 0x11a8, 0x11a8 },
    { 0x11ab, 0x11ab },
    { 0x11ae, 0x11af },
    { 0x11b7, 0x11b8 },
    { 0x11ba, 0x11ba },
    { 0x11bc, 0x11c2 },
    { 0x11eb, 0x11eb },
    { 0x11f0, 0x11f0 },
    { 0x11f9, 0x11f9 },
    { 0x1e00, 0x1e9b },
    { 0x1ea0, 0x1ef9 },
    { 0x1f00, 0x1f15 },
    { 0x1f18, 0x1f1d },
    { 0x1f20, 0x1f45 },
    { 0x1f48, 0x1f4d },
    { 0x1f50, 0x1f57 },
    { 0x1f59, 0x1f59 },
    { 0x1f5b, 0x1f5b },
    { 0x1f5d, 0x1f5d },
    { 0x1f5f, 0x1f7d },
    { 0x1f80, 0x1fb4 },
    { 0x1fb6, 0x1fbc },
    { 0x1fbe, 0x1fbe },
    { 0x1fc2, 0x1fc4 },
    { 0x1fc6, 0x1fcc },
    { 0x1fd0, 0x1fd3 },
    { 0x1fd6, 0x1fdb },
    { 0x1fe0, 0x1fec },
    { 0x1ff2, 0x1ff4 },
    { 0x1ff6, 0x1ffc },
    { 0x2126, 0x2126 },
    { 0x212a, 0x212b },
    { 0x212e, 0x212e },
    { 0x2180, 0x2182 },
    { 0x3041, 0x3094 },
    { 0x30a1, 0x30fa },
    { 0x3105, 0x312c },
    { 0xac00, 0xd7a3 },
 };

  /**
   * Loaded with the same letter and name bits as BASE_RANGES but IDEOGRAPHIC in place of
   * BASE_CHARACTER, so isLetter is true for both groups.
   */
  public static final int[][] IDEOGRAPHIC_RANGES =
  {
    { 0x4e00, 0x9fa5 },
    { 0x3007, 0x3007 },
    { 0x3021, 0x3029 }
  };

  /**
   * Combining characters receive NAME_CHARACTER as well, but not LEGAL_NAME_START.
   */
  public static final int[][] COMBINING_RANGES =
  {
    { 0x300,  0x345  },
    { 0x360,  0x361  },
    { 0x483,  0x486  },
    { 0x591,  0x5a1  },
    { 0x5a3,  0x5b9  },
    { 0x5bb,  0x5bd  },
    { 0x5bf,  0x5bf  },
    { 0x5c1,  0x5c2  },
    { 0x5c4,  0x5c4  },
    { 0x64b,  0x652  },
    { 0x670,  0x670  },
    { 0x6d6,  0x6dc  },
    { 0x6dd,  0x6df  },
    { 0x6e0,  0x6e4  },
    { 0x6e7,  0x6e8  },
    { 0x6ea,  0x6ed  },
    { 0x901,  0x903  },
    { 0x93c,  0x93c  },
    { 0x93e,  0x94c  },
    { 0x94d,  0x94d  },
    { 0x951,  0x954  },
    { 0x962,  0x963  },

    { 0x981,  0x983  },
    { 0x9bc,  0x9bc  },
    { 0x9be,  0x9bf  },
    { 0x9c0,  0x9c4  },
    { 0x9c7,  0x9c8  },
    { 0x9cb,  0x9cd  },
    { 0x9d7,  0x9d7  },
    { 0x9e2,  0x9e3  },
    { 0xa02,  0xa02  },
    { 0xa3c,  0xa3c  },
    { 0xa3e,  0xa3f  },
    { 0xa40,  0xa42  },
    { 0xa47,  0xa48  },
    { 0xa4b,  0xa4d  },
    { 0xa70,  0xa71  },
    { 0xa81,  0xa83  },
    { 0xabc,  0xabc  },
    { 0xabe,  0xac5  },
    { 0xac7,  0xac9  },
    { 0xacb,  0xacd  },

    { 0xb01,  0xb03  },
    { 0xb3c,  0xb3c  },
    { 0xb3e,  0xb43  },
    { 0xb47,  0xb48  },
    { 0xb4b,  0xb4d  },
    { 0xb56,  0xb57  },
    { 0xb82,  0xb83  },
    { 0xbbe,  0xbc2  },
    { 0xbc6,  0xbc8  },
    { 0xbca,  0xbcd  },
    { 0xbd7,  0xbd7  },
    { 0xc01,  0xc03  },
    { 0xc3e,  0xc44  },
    { 0xc46,  0xc48  },
    { 0xc4a,  0xc4d  },
    { 0xc55,  0xc56  },
    { 0xc82,  0xc83  },
    { 0xcbe,  0xcc4  },
    { 0xcc6,  0xcc8  },
    { 0xcca,  0xccd  },
    { 0xcd5,  0xcd6  },
    { 0xd02,  0xd03  },
    { 0xd3e,  0xd43  },
    { 0xd46,  0xd48  },
    { 0xd4a,  0xd4d  },
    { 0xd57,  0xd57  },
    { 0xe31,  0xe31  },
    { 0xe34,  0xe3a  },
    { 0xe47,  0xe4e  },
    { 0xeb1,  0xeb1  },
    { 0xeb4,  0xeb9  },
    { 0xebb,  0xebc  },
    { 0xec8,  0xecd  },
 
    { 0xf18,  0xf19  },
    { 0xf35,  0xf35  },
    { 0xf37,  0xf37  },
    { 0xf39,  0xf39  },
    { 0xf3e,  0xf3e  },
    { 0xf3f,  0xf3f  },
    { 0xf71,  0xf84  },
    { 0xf86,  0xf8b  },
    { 0xf90,  0xf95  },
    { 0xf97,  0xf97  },
    { 0xf99,  0xfad  },
    { 0xfb1,  0xfb7  },
    { 0xfb9,  0xfb9  },
    { 0x20d0, 0x20dc },
    { 0x20e1, 0x20e1 },
    { 0x302a, 0x302f },
    { 0x3099, 0x3099 },
    { 0x309a, 0x309a }
  };

  /**
   * Three ranges of 6, 6 and 10 values, 22 in all, each getting only HEXIDECIMAL_CHARACTER.
   */
  public static final int[][] HEXIDECIMAL_RANGES =
  {
    { 0x61, 0x66 },
    { 0x41, 0x46 },
    { 0x30, 0x39 }
  };

  /**
   * Some pairs appear more than once; because loading ORs bits, the repeats have no effect on the
   * table.
   */
  public static final int[][] ANY_URI_RANGES =
  {
    { 0x3b, 0x3b },
    { 0x2f, 0x2f },
    { 0x3f, 0x3f },
    { 0x3a, 0x3a },
    { 0x40, 0x40 },
    { 0x26, 0x26 },
    { 0x3d, 0x3d },
    { 0x2b, 0x2b },
    { 0x24, 0x24 },
    { 0x2c, 0x2c },
    { 0x5b, 0x5b },
    { 0x5d, 0x5d },
    { 0x2d, 0x2d },
    { 0x24, 0x24 },
    { 0x5f, 0x5f },
    { 0x2e, 0x2e },
    { 0x21, 0x21 },
    { 0x7e, 0x7e },
    { 0x2a, 0x2a },
    { 0x27, 0x27 },
    { 0x28, 0x28 },
    { 0x29, 0x29 },
    { 0x24, 0x24 },
    { 0x23, 0x23 },
    { 0x30, 0x39 },
    { 0x41, 0x5a },
    { 0x61, 0x7a }
  };

  /**
   * Six ranges covering 26 + 26 + 10 + 1 + 1 + 1 = 65 values.
   */
  public static final int[][] BASE64_RANGES =
  {
    { 0x61, 0x7a },
    { 0x41, 0x5a },
    { 0x30, 0x39 },
    { 0x3d, 0x3d },
    { 0x2b, 0x2b },
    { 0x2f, 0x2f }
  };

  /**
   * The gaps leave out values below 0x20 other than the three listed, the whole 0xD800–0xDFFF
   * block, and 0xFFFE–0xFFFF. A lone surrogate char therefore fails isXQueryChar.
   */
  public static final int[][] XQUERY_CHAR_RANGES =
  {
    { 0x9,      0x9     },
    { 0xA,      0xA     },
    { 0xD,      0xD     },
    { 0x20,     0xD7FF  },
    { 0xE000,   0xFFFD  }
  };

  /**
   * Same ranges as XQUERY_CHAR_RANGES but a separate bit, so the two tables can be changed
   * independently and the two tests can differ.
   */
  public static final int[][] SIMPLE_STRING_RANGES =
  {
    { 0x9,      0x9     },
    { 0xA,      0xA     },
    { 0xD,      0xD     },
    { 0x20,     0xD7FF  },
    { 0xE000,   0xFFFD  }
  };

  /**
   * A single range loaded with the sign bit DECIMAL_DIGIT and nothing else.
   */
  public static final int[][] DECIMAL_RANGES =
  {
    { 0x30, 0x39 }
  };

  // Letters are also legal name starts; letters, digits, combining characters
  // and extenders are all name characters.
  static
  {
    // Runs once when the class is initialized, before any is* call can read the table. Because
    // every load only ORs bits in, the order of these calls does not affect the final table.
    loadCharacterMap(COMBINING_RANGES,     (short)(COMBINING_CHARACTER | NAME_CHARACTER));
    loadCharacterMap(IDEOGRAPHIC_RANGES,   (short)(IDEOGRAPHIC | LETTER | LEGAL_NAME_START | NAME_CHARACTER));
    loadCharacterMap(BASE_RANGES,          (short)(BASE_CHARACTER | LETTER | LEGAL_NAME_START | NAME_CHARACTER));
    loadCharacterMap(DIGIT_RANGES,         (short)(DIGIT | NAME_CHARACTER));
    loadCharacterMap(EXTENDER_RANGES,      (short)(EXTENDER | NAME_CHARACTER));
    loadCharacterMap(WHITESPACE_RANGES,    WHITESPACE);
    // Letters already carry LEGAL_NAME_START from the base and ideographic loads; this adds the
    // extra non-letter values.
    loadCharacterMap(LEGAL_NAME_START_VALUES, LEGAL_NAME_START);
    // Letters, digits, combining characters and extenders already got NAME_CHARACTER above; this
    // adds the remaining punctuation-like values.
    loadCharacterMap(NAME_CHARACTER_VALUES, NAME_CHARACTER);
    loadCharacterMap(PUBLICID_RANGES,      PUBLICID_CHARACTER);
    loadCharacterMap(HEXIDECIMAL_RANGES,   HEXIDECIMAL_CHARACTER);
    loadCharacterMap(ANY_URI_RANGES,       ANY_URI_CHARACTER);
    loadCharacterMap(BASE64_RANGES,        BASE64_CHARACTER);
    loadCharacterMap(SIMPLE_STRING_RANGES, SIMPLE_STRING_CHARACTER);
    loadCharacterMap(XQUERY_CHAR_RANGES,   XQUERY_CHAR);
    // DECIMAL_DIGIT is already a short, so it needs no cast; the sign bit is stored as-is in each
    // entry.
    loadCharacterMap(DECIMAL_RANGES,       DECIMAL_DIGIT);
  }
}
