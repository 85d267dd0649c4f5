/*
 * Assigns integer ids to W3C-style type names and turns names back into ids. There are two
 * separate id spaces: the main constants 0 to 52, whose names sit in NAMES, and the TLX constants
 * 0 to 2, whose names sit in TLXNAMES, so the same number means different types depending on the
 * space. A static initializer fills one lookup map per space once, at class load. The two static
 * lookup methods then only read those maps and return -1 for a name they do not hold.
 */
package com.drabenix.util;

import java.util.HashMap;
import java.util.Map;

public final class DataTypes {
    /**
     * Each main id is also the index of its name in NAMES, so the constants and the array must
     * stay aligned when one is added or reordered; for example INT is 19 and NAMES[19] is "int".
     */
    public static final int ANY_URI            =  0;
    public static final int BASE64_BINARY      =  1;
    public static final int BINARY             =  2;      // not from W3C
    public static final int BOOLEAN            =  3;
    public static final int BYTE               =  4;
    public static final int NORMALIZED_STRING  =  5;
    public static final int CENTURY            =  6;      // not from W3C
    public static final int DATE               =  7;
    public static final int DATETIME           =  8;
    public static final int DECIMAL            =  9;
    public static final int DOUBLE             = 10;
    public static final int DURATION           = 11;
    public static final int ENTITIES           = 12;
    public static final int ENTITY             = 13;
    public static final int FLOAT              = 14;
    public static final int HEXBINARY          = 15;
    public static final int ID                 = 16;
    public static final int IDREF              = 17;
    public static final int IDREFS             = 18;
    public static final int INT                = 19;
    public static final int INTEGER            = 20;
    public static final int LANGUAGE           = 21;
    public static final int LONG               = 22;
    public static final int MONTH              = 23;      // not from W3C
    public static final int NAME               = 24;
    public static final int NCNAME             = 25;
    public static final int NEGATIVE_INTEGER   = 26;
    public static final int NMTOKEN            = 27;
    public static final int NMTOKENS           = 28;
    public static final int NON_NEGATIVE_INTEGER = 29;
    public static final int NON_POSITIVE_INTEGER = 30;
    public static final int NOTATION           = 31;
    public static final int POSITIVE_INTEGER   = 32;
    public static final int QNAME              = 33;
    public static final int RECURRING_DURATION = 34;      // not from W3C
    public static final int RECURRING_DATE     = 35;      // not from W3C
    public static final int RECURRING_DAY      = 36;      // not from W3C
    public static final int SHORT              = 37;
    public static final int STRING             = 38;
    public static final int TIME               = 39;
    public static final int TIME_PERIOD        = 40;      // not from W3C
    public static final int TOKEN              = 41;
    public static final int UNSIGNED_BYTE      = 42;
    public static final int UNSIGNED_INT       = 43;
    public static final int UNSIGNED_LONG      = 44;
    public static final int UNSIGNED_SHORT     = 45;
    public static final int URI_REFERENCE      = 46;
    public static final int YEAR               = 47;
    public static final int GDAY               = 48;   // not from W3C
    public static final int GMONTH             = 49;   // not from W3C
    public static final int GMONTHDAY          = 50;   // not from W3C
    public static final int GYEAR              = 51;   // not from W3C
    public static final int GMONTHYEAR         = 52;   // not from W3C

    /**
     * These reuse the values 0 to 2 that ANY_URI, BASE64_BINARY and BINARY already hold, so a TLX
     * id only has meaning with TLXNAMES and getTLXIdByName, never against NAMES.
     */
    public static final int TLXSTRING          =  0;   // not from W3C
    public static final int TLXDECIMAL         =  1;   // not from W3C
    public static final int TLXFLOAT           =  2;   // not from W3C

    /**
     * Holds 53 entries, one per main constant from 0 to 52; GMONTHYEAR at 52 reads as
     * "gYearMonth".
     */
    public static final String[] NAMES = {
        "anyURI", "base64Binary", "", "boolean", "byte",
        "normalizedString", "", "date", "dateTime", "decimal",
        "double", "duration", "ENTITIES", "ENTITY", "float",
        "hexBinary", "ID", "IDREF", "IDREFS", "int",
        "integer", "language", "long", "", "Name",
        "NCName", "negativeInteger", "NMTOKEN", "NMTOKENS", "nonNegativeInteger",
        "nonPositiveInteger", "NOTATION", "positiveInteger", "QName", "",
        "", "", "short", "string", "time",
        "", "token", "unsignedByte", "unsignedInt", "unsignedLong",
        "unsignedShort", "", "", "gDay", "gMonth",
        "gMonthDay", "gYear", "gYearMonth"};

    // The following three are not from W3C.
    public static final String[] TLXNAMES = {
        "String", "Decimal", "Float"
    };

    /**
     * Sized to the array lengths; both maps are written only in the static block below and after
     * that only read, keyed by the exact, case-sensitive name.
     */
    private static final HashMap MAP_STRING_TO_INT = new HashMap(NAMES.length);
    private static final Map MAP_TLXSTRING_TO_INT = new HashMap(TLXNAMES.length);

    static {
        for (int i = 0; i < NAMES.length; i++) {
            // The stored Integer is the array index, which equals the constant's value; for
            // example "decimal" at index 9 maps to DECIMAL.
            MAP_STRING_TO_INT.put(NAMES[i], new Integer(i));
        }

        for (int i = 0; i < TLXNAMES.length; i++) {
          // The stored ids equal the matching TLX constants. For example, "String" maps to
          // 0, which is TLXSTRING.
          MAP_TLXSTRING_TO_INT.put(TLXNAMES[i], new Integer(i));
        }
    }

    /**
     * Looks only in the TLX map, so the main name "string" gives -1 while "String" gives 0; a null
     * name also gives -1, since no null key is ever stored.
     */
    public static final int getTLXIdByName(String s) {
       Integer wrappedId = (Integer) MAP_TLXSTRING_TO_INT.get(s);
       if (wrappedId != null) {
         return wrappedId.intValue();
       } else {
         return -1;
       }
    }

    /**
     * Resolves against the main map, so "gYear" returns 51 (GYEAR); an unknown or differently
     * cased name returns -1, which no main constant uses, so callers can test for it.
     */
    public static final int getIdByName(String s) {
       Integer wrappedId = (Integer) MAP_STRING_TO_INT.get(s);
       if (wrappedId != null) {
         return wrappedId.intValue();
       } else {
         return -1;
       }
    }
}
