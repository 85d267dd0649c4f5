/*
 * Holds a signed decimal integer of any length as an array of digit characters plus a boolean
 * sign, built by parsing a character range of a CharSequence. The constructors pass the work to
 * parse, or to a two-range form that joins a leading and a trailing run of digits taken from the
 * same sequence. Both forms strip a leading sign and leading zeros. compareTo decides by sign,
 * then by digit count, then digit by digit, so it depends on that stripped form. The Number
 * conversions add up the digits from the right by powers of ten.
 */
package com.drabenix.util;

public class BigInteger extends Number implements Comparable {
    /**
     * Digit characters, most significant first, with no sign character; parse always keeps at
     * least one digit.
     */
    private char m_digits[];
    /**
     * True for a plus-signed or unsigned input, false only when the text starts with a minus.
     */
    private boolean m_sign;
    private static final char PLUS = '+';
    private static final char MINUS = '-';
    private static final char ZERO = '0';
    public static final BigInteger MAX_VALUE = new BigInteger("-0");
    public static final BigInteger MIN_VALUE = new BigInteger("0");

    /**
     * Parses the whole sequence; an empty sequence fails in parse when it reads charAt(0).
     */
    public BigInteger(CharSequence string) {
	this(string, 0, string.length());
    }

    public BigInteger(CharSequence string, int offset, int length) {
	parse(string, offset, length);
    }

    /**
     * Joins the runs [leadOffset, leadOffset+leadLength) and [trail, trail+trailLength) of the
     * same sequence lead, and falls back to a plain parse when either run is empty. Example: for
     * "-0012345", lead range 0..4 ("-001") and trail range 4..8 ("2345") give sign false and
     * digits "12345".
     */
    public BigInteger(CharSequence lead, int leadOffset, int leadLength,
		      int trail, int trailLength) {
	if (leadLength == 0) {
	    parse(lead, trail, trailLength);
	} else if (trailLength == 0) {
	    parse(lead, leadOffset, leadLength);
	} else {
	    int leadEnd = leadOffset + leadLength;
	    int trailEnd = trail + trailLength;
	    char c = lead.charAt(leadOffset);
	    if (c == PLUS) {
		m_sign = true;
		leadOffset++;
	    } else if (c == MINUS) {
		m_sign = false;
		leadOffset++;
	    } else {
		// The number must be unsigned (positive)
		m_sign = true;
	    }
	    // Unlike parse, this loop may consume the whole lead run when it is all zeros.
	    while (leadEnd - leadOffset > 0) {
		c = lead.charAt(leadOffset);
		if (c == ZERO) {
		    leadOffset++;
		} else {
		    break;
		}
	    }
	    // If the leading portion is all zeros, strip the trailing
	    // portion's leading zeros too (keeping at least one digit)
	    if (leadOffset >= leadEnd) {
		// The "> 1" test keeps the last trail digit even if it is zero, so lead "+00" with trail
		// "0" gives digits "0".
		while (trailEnd - trail > 1) {
		    c = lead.charAt(trail);
		    if (c == ZERO) {
			trail++;
		    } else {
			break;
		    }
		}
	    }
	    int leadPortion = leadEnd - leadOffset;
	    int trailingPortion = trailEnd - trail;
	    // Digits from both runs are stored back to back, lead digits first.
	    m_digits = new char[leadPortion + trailingPortion];
	    int i;
	    for (i = 0; i < leadPortion; i++) {
		m_digits[i] = lead.charAt(i + leadOffset);
	    }
	    // Now, copy the trailing number:
	    for (i = 0; i < trailingPortion; i++) {
		m_digits[i + leadPortion] = lead.charAt(i + trail);
	    }
	}
    }

    public final static boolean isValid(CharSequence string) {
	return isValid(string, 0, string.length());
    }

    /**
     * Accepts one optional sign followed by characters that CharacterClasses.isDigit accepts; the
     * range must not be empty because its first char is read unconditionally. Examples: "+12"
     * gives true, and "-" gives false because offset reaches end.
     */
    public static boolean isValid(CharSequence string, int offset, int length) {
	int end = offset + length;
	char c = string.charAt(offset);
	if (c == PLUS) {
	    offset++;
	} else if (c == MINUS) {
	    offset++;
	}
	for (int i = offset; i < end; i++) {
	    if (!CharacterClasses.isDigit(string.charAt(i))) {
		return false;
	    }
	}
	// A sign needs at least one digit after it.
	return offset < end;
    }

    /**
     * Compares only the first places positions from the left, reading positions past either
     * array's end as '0', and ignores both signs. Example: "12" against "123" gives -1 over 3
     * places ('0' < '3') and 0 over 2 places.
     */
    public int compareDigits(BigInteger number, int places) {
	int localDigits = m_digits.length;
	int foreignDigits = number.m_digits.length;
	char localDigit, foreignDigit;
	for (int i = 0; i < places; i++) {
	    if (i < localDigits) {
		localDigit = m_digits[i];
	    } else {
		localDigit = ZERO;
	    }
	    if (i < foreignDigits) {
		foreignDigit = number.m_digits[i];
	    } else {
		foreignDigit = ZERO;
	    }
	    if (localDigit < foreignDigit) {
		return -1;
	    } else if (localDigit > foreignDigit) {
		return 1;
	    }
	}
	return 0;
    }

    /**
     * Non-negative values print the digits alone, with no plus sign.
     */
    public String toString() {
	if (m_sign) {
	    return new String(m_digits);
	} else {
	    StringBuffer buffer = new StringBuffer(1 + m_digits.length);
	    buffer.append(MINUS);
	    buffer.append(m_digits);
	    return buffer.toString();
	}
    }

    /**
     * Works from the least significant digit upward. Example: "-305" sums 5*1 + 0*10 + 3*100 = 305
     * and then negates it.
     */
    public final double doubleValue() {
	double value = 0;
	double placeValue = 1;
	for (int i = m_digits.length - 1; i >= 0; i--) {
	    value += ((m_digits[i] - ZERO) * placeValue);
	    placeValue *= 10;
	}
	return (m_sign ? value : -value);
    }

    public final float floatValue() {
	float value = 0;
	float placeValue = 1;
	for (int i = m_digits.length - 1; i >= 0; i--) {
	    value += ((m_digits[i] - ZERO) * placeValue);
	    placeValue *= 10;
	}
	return (m_sign ? value : -value);
    }

    public final int intValue() {
	int value = 0;
	int placeValue = 1;
	for (int i = m_digits.length - 1; i >= 0; i--) {
	    value += ((m_digits[i] - ZERO) * placeValue);
	    placeValue *= 10;
	}
	return (m_sign ? value : -value);
    }

    public final long longValue() {
	long value = 0;
	long placeValue = 1;
	for (int i = m_digits.length - 1; i >= 0; i--) {
	    value += ((m_digits[i] - ZERO) * placeValue);
	    placeValue *= 10;
	}
	return (m_sign ? value : -value);
    }

    public final int compareTo(Object o) {
	return compareTo((BigInteger) o);
    }

    /**
     * Identity checks against the two constants come before any digit check. With equal signs, the
     * longer digit array has the larger magnitude, which holds because leading zeros were
     * stripped. Equal lengths compare digit by digit, and the result is flipped for negatives.
     * Example: -12 against -9 returns -1 from the length branch.
     */
    private final int compareTo(BigInteger number) {
	// check for obvious things:
	if (this == number) {
	    return 0;
	}
	if ((this == MAX_VALUE) || (number == MIN_VALUE)) {
	    return 1;
	}
	if ((this == MIN_VALUE) || (number == MAX_VALUE)) {
	    return -1;
	}
	if (m_sign && !(number.m_sign)) {
	    return 1;
	} else if (!m_sign && (number.m_sign)) {
	    return -1;
	} else if (m_digits.length > number.m_digits.length) {
	    if (m_sign) {
		return 1;
	    } else {
		return -1;
	    }
	} else if (m_digits.length < number.m_digits.length) {
	    if (m_sign) {
		return -1;
	    } else {
		return 1;
	    }
	} else {
	    for (int i = 0; i < m_digits.length; i++) {
		if (m_digits[i] < number.m_digits[i]) {
		    if (m_sign) {
			return -1;
		    } else {
			return 1;
		    }
		} else if (m_digits[i] > number.m_digits[i]) {
		    if (m_sign) {
			return 1;
		    } else {
			return -1;
		    }
		}
	    }
	    return 0;
	}
    }

    /**
     * Reads an optional sign, then skips zeros while more than one character remains, so "007"
     * becomes "7" and "-000" keeps digits "0". Digits are not checked here; isValid is the
     * separate check.
     */
    private void parse(CharSequence string, int offset, int length) {
	int end = offset + length;
	char c = string.charAt(offset);
	if (c == PLUS) {
	    m_sign = true;
	    offset++;
	} else if (c == MINUS) {
	    m_sign = false;
	    offset++;
	} else {
	    // The number is unsigned
	    m_sign = true;
	}
	while ((end - offset) > 1) {
	    c = string.charAt(offset);
	    if (c == ZERO) {
		offset++;
	    } else {
		break;
	    }
	}
	m_digits = new char[end - offset];
	for (int i = 0; i < m_digits.length; i++) {
	    m_digits[i] = string.charAt(i + offset);
	}
    }

    protected final int getNumberOfDigits() {
	return m_digits.length;
    }

    /**
     * Copies length digits, starting at digitOffset, into array at offset; no sign character is
     * written.
     */
    protected final void fillString(char[] array, int offset, int length,
				    int digitOffset) {
	System.arraycopy(m_digits, digitOffset, array, offset, length);
    }

    protected final void fillString(char[] array, int offset, int length) {
	System.arraycopy(m_digits, 0, array, offset, length);
    }
}
