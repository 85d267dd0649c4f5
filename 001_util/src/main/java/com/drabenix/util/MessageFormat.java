/*
 * Replaces numbered placeholders such as {0} in a pattern with the matching element of an argument
 * array, for both String and CharArrayReference patterns. Each pass finds the next '}' and the
 * last '{' between the previous '}' and it. It substitutes only when everything between the two
 * braces is digits, and otherwise copies the text, braces included, as written. Text after the
 * last '}' is appended at the end.
 */
package com.drabenix.util;

public final class MessageFormat {

    // format: {index}
    public static String format(String pattern, Object[] arguments) {
        if (pattern == null) {
            throw new IllegalArgumentException("Pattern provided cannot be null.");
        }

        // Null arguments are allowed only when the pattern holds no '{', and then the pattern is
        // returned unchanged.
        if (arguments == null) {
            if (pattern.indexOf('{') != -1) {
                throw new IllegalArgumentException("No arguments provided for pattern.");
            } else {
                return pattern;
            }
        }

        StringBuffer buffer = new StringBuffer();

        int length = pattern.length();

        int start = 0;
        int stop = pattern.indexOf('}'); // Closing brace.
        int last = (stop == -1)
            ? -1
            : pattern.substring(start, stop).lastIndexOf('{'); // Opening brace.

        // Example: "a{1}b" with {"x","y"} gives stop 3 and last 1, and '1' is a digit, so "a" and
        // then "y" are appended. No '}' remains, so the loop ends and "b" is added as the tail,
        // giving "ayb".
        while (-1 < stop && stop < length) {
            // A placeholder needs a '{' after the previous '}' and at least one character before
            // the '}'.
            boolean substitute = stop - 1 >= last + 1 && start <= last;

            int digit;
            for (digit = stop - 1; digit > last && substitute; digit--) {
                substitute = CharacterClasses.isDigit(pattern.charAt(digit));
            };

            if (substitute) {
                digit = SimpleIntParser.parseInt(pattern, last + 1, stop - last - 1);

                // Only digits are parsed, so the index is never negative and only the upper bound
                // needs checking.
                if (digit >= arguments.length) {
                    throw new IllegalArgumentException("Index out of range for pattern (" + arguments.length + " arguments provided): "
                                                       + pattern);
                } else {
                    buffer.append(pattern.substring(start, last));
                    buffer.append(arguments[digit]);
                }
            } else {
                // Text such as "{x}" or "{}" is copied whole, through its closing brace.
                buffer.append(pattern.substring(start, stop + 1));
            }

            start = stop + 1;

            stop = pattern.indexOf('}', start);
            // lastIndexOf on the substring is relative to start, so start is added back to get a
            // pattern index; with no '{' that gives start - 1, which is no placeholder.
            last = (stop == -1)
                ? -1
                : pattern.substring(start, stop).lastIndexOf('{') + start;
        }

        if (start < length) {
            buffer.append(pattern.substring(start, length));
        }

        return buffer.toString();
    }

    // format: {index}
    public static CharArrayReference format(CharArrayReference pattern,
                                            Object[] arguments) {
        // Nulls are checked only by assertions here, and the index error below carries no pattern
        // text.
        assert pattern != null : "MessageFormat::format(): pattern is null.";
        assert arguments != null : "MessageFormat::format(): arguments is null.";

        UnsyncStringBuffer value = new UnsyncStringBuffer();

        int length = pattern.length();

        int start = 0;
        int stop = pattern.indexOf('}'); // Closing brace.
        int last = (stop == -1)
            ? -1
            : getLastIndex(pattern.getSubSequence(start, stop), '{'); // Opening brace.

        while (-1 < stop && stop < length) {
            boolean substitute = stop - 1 >= last + 1 && start <= last;

            int digit;
            for (digit = stop - 1; digit > last && substitute; digit--)
                if (!CharacterClasses.isDigit(pattern.charAt(digit))) {
                    substitute = false;
                    break;
                }

            if (substitute) {
                digit = SimpleIntParser.parseInt(pattern, last + 1, stop
                    - last - 1);

                if (digit >= arguments.length) {
                    throw new IllegalArgumentException("index out of range");
                } else {
                    // These appends take a start and a count, so the count is last - start rather
                    // than an end index.
                    value.append(pattern, start, last - start);

                    value.append(arguments[digit]);
                }
            } else {
                value.append(pattern, start, stop - start + 1);
            }

            start = stop + 1;

            stop = pattern.indexOf('}', start);
            last = (stop == -1)
                ? -1
                : getLastIndex(pattern.getSubSequence(start, stop), '{') + start;
        }

        if (start < length) {
            value.append(pattern, start, length - start);
        }

        return value;
    }

    /**
     * Searches forward from one past each hit, keeping the latest one, so it returns the last
     * index of delimiter or -1 when there is none.
     */
    public static int getLastIndex(CharArrayReference string, char delimiter) {
        int last = -1;
        int value = 0;

        while ((value = string.indexOf(delimiter, value)) > -1) {
            last = value++;
        }

        return last;
    }
}
