/*
 * Parses unsigned decimal digits without validation, so a sign or any other character gives a
 * wrong value instead of an error.
 */
package com.drabenix.util;

public class SimpleIntParser {

	public static int parseInt(CharSequence number) {
		return parseInt(number, 0, number.length());
	}

	public static int parseInt(CharSequence string, int offset, int length) {
		if (length > 0) {
			// Subtracting 48, the code of '0', turns a digit character into its value.
			int accumulated = string.charAt(offset) - 48;

			int stop = offset + length;

			for (int i = offset + 1; i < stop; i++) {
				// The two shifts add up to times ten, so "427" gives 4, then 42, then 427.
				accumulated = (accumulated << 3) + (accumulated << 1)
						+ string.charAt(i) - 48;
			}

			return accumulated;
		} else {
			// A zero or negative length yields 0.
			return 0;
		}
	}

	public static int parseInt(char c) {
		return (c - 48);
	}
	
	public static int parseInt(char[] string, int offset, int length) {
		if (length > 0) {
			int accumulated = string[offset] - 48;

			int stop = offset + length;

			for (int i = offset + 1; i < stop; i++) {
				accumulated = (accumulated << 3) + (accumulated << 1)
						+ string[i] - 48;
			}

			return accumulated;
		} else {
			return 0;
		}
	}
	
}
