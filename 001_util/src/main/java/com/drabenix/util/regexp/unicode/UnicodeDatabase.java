/*
 * Reads semicolon-separated records line by line and hands each one to a listener as a code-point
 * range, a trimmed field and a trailing comment. The first field is one hex code point or a range
 * with two dots between the bounds, such as 0041..005A. The text between ';' and '#' is trimmed of
 * whitespace at both ends, and the text after '#' is passed as the comment. process runs until the
 * reader returns null, calling onRecord once for each record line.
 */
package com.drabenix.util.regexp.unicode;

import com.drabenix.error.TLException;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharacterClasses;
import com.drabenix.util.io.text.LineReader;

import java.io.IOException;
import java.io.Reader;

public class UnicodeDatabase
{
    private LineReader m_lineReader;
    
    public UnicodeDatabase(final Reader reader) {
        m_lineReader = new LineReader(reader);
    }
    
    public void process(final UnicodeDatabaseListener unicodeDatabaseListener) throws TLException, IOException {
        assert m_lineReader != null : "UnicodeDatabase::process(): m_lineReader is null.";
        assert unicodeDatabaseListener != null : "UnicodeDatabase::process(): unicodeDatabaseListener is null.";
        CharArrayReference charArrayReference = m_lineReader.readLine();
        while (charArrayReference != null) {
            final int separator = charArrayReference.indexOf(';');
            // A line without ';' or starting with '#' holds no record and is skipped.
            if (separator < 0 || charArrayReference.charAt(0) == '#') {
                charArrayReference = m_lineReader.readLine();
            }
            else {
                // '#' is looked for only after the ';'; with none, the comment starts at the
                // line's end and is passed as empty.
                int comment = charArrayReference.indexOf('#', separator);
                if (comment < 0) {
                    comment = charArrayReference.length();
                }
                // A '.' before the comment marks a range, whose upper bound starts two chars
                // later, past both dots. Example "0041..005A ; Lu": lower parses chars 0 to 4 as
                // 0x41, upper parses 6 to 10 as 0x5A.
                final int indexOfDotDot = charArrayReference.indexOf('.');
                // The code-point field ends at the first space or at the ';', whichever comes first.
                int indexOfSpace = charArrayReference.indexOf(' ');
                if (indexOfSpace < 0 || indexOfSpace > separator) {
                    indexOfSpace = separator;
                }
                final boolean isDotDotPresent = indexOfDotDot >= 0 && indexOfDotDot < comment;
                int end1 = isDotDotPresent ? indexOfDotDot : indexOfSpace;
                int start2 = isDotDotPresent ? (indexOfDotDot + 2) : -1;
                int end2 = indexOfSpace;
                final int lower = parseHex(charArrayReference, 0, end1);
                int upper;
                if (start2 != -1) {
                    upper = parseHex(charArrayReference, start2, end2);
                }
                else {
                    upper = lower;
                }
                int categoryLeft = separator + 1;
                int categoryRight = comment;
                while (categoryLeft < categoryRight && CharacterClasses.isWhitespace(charArrayReference.charAt(categoryLeft))) {
                    ++categoryLeft;
                }
                while (categoryRight > categoryLeft && CharacterClasses.isWhitespace(charArrayReference.charAt(categoryRight - 1))) {
                    --categoryRight;
                }
                unicodeDatabaseListener.onRecord(lower, upper, charArrayReference.getSubSequence(categoryLeft, categoryRight), charArrayReference.getSubSequence(Math.min(comment + 1, charArrayReference.length()), charArrayReference.length()));
                charArrayReference = m_lineReader.readLine();
            }
        }
    }
    
    /**
     * Reads digits 0-9 and uppercase A-F from right to left, shifting each four bits more than the
     * one before; adding '\n', which is 10, maps A to F onto 10 to 15. Example "1F": F gives 15,
     * then 1 shifted by 4 gives 16, total 31. An empty range gives 0.
     */
    private static int parseHex(final CharArrayReference charArrayReference, final int start, final int end) {
        int accumulator = 0;
        int factor = 0;
        for (int i = end - 1; i >= start; --i) {
            int c = charArrayReference.charAt(i);
            if (c >= 'A' && c <= 'F') {
                c -= 'A';
                c += '\n';
            }
            else {
                c -= '0';
            }
            accumulator += c << factor;
            factor += 4;
        }
        return accumulator;
    }
}
