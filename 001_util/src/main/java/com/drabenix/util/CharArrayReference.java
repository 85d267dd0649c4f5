/*
 * Describes a view of a char range inside a shared array that also serves as a CharSequence and is
 * Comparable. It adds sub-ranges, character search and content equality with any CharSequence.
 * NULL_REFERENCE is a shared empty view that returns -1 from every search. SPACE is a shared
 * single-space CharString.
 */
package com.drabenix.util;

public interface CharArrayReference extends CharSequence, Comparable {

    public char[] getArray();
    public int getOffset();
    public int getLength();

    public CharArrayReference copy(boolean allElements);

    public void release();

    public CharArrayReference getSubSequence(int start, int end);

    public int indexOf(char c);

    public int indexOf(char c, int start);

    public boolean equals(CharSequence sequence);

    public int hashCode();

    /**
     * copy returns this same instance, and charAt throws for every index because the length is
     * zero.
     */
    public final static CharArrayReference NULL_REFERENCE =
            new CharArrayReference() {

        private final char[] NULL = new char[0];

        public final char[] getArray() {
            return NULL;
        }

        public final int getOffset() {
            return 0;
        }

        public final int getLength() {
            return 0;
        }

        public final CharArrayReference copy(boolean allElements) {
            return this;
        }

        public final int length() {
            return 0;
        }

        public final char charAt(int index) {
            throw new IndexOutOfBoundsException();
        }

        // Both sub-range methods accept only the empty range (0, 0) and throw for anything else.
        public final CharSequence subSequence(int start, int end) {
            if (start == 0 && end == 0) {
                return this;
            } else {
                throw new IndexOutOfBoundsException();
            }
        }

        public final CharArrayReference getSubSequence(int start, int end) {
            if (start == 0 && end == 0) {
                return this;
            } else {
                throw new IndexOutOfBoundsException();
            }
        }

        public final int indexOf(char c) {
            return -1;
        }

        public final int indexOf(char c, int start) {
            return -1;
        }

        public final String toString() {
            return "";
        }

        public final void release() {
        }

        // Equal to any non-null sequence of length zero, so an empty String matches.
        public final boolean equals(CharSequence string) {
            return string != null && string.length() == 0;
        }

        // Sends Object equality through the CharSequence overload, so the same rule holds for
        // callers that only hold an Object.
        public final boolean equals(Object object) {
            return object instanceof CharSequence &&
                equals((CharSequence) object);
        }

        public final int hashCode() {
            return 0;
        }

        // Returns 0 against an empty reference and -1 against any other; an argument that is not a
        // CharArrayReference fails the cast.
        public final int compareTo(Object object) {
            return ((CharArrayReference) object).length() == 0 ? 0 : -1;
        }
    };

    public final static CharArrayReference SPACE = new CharString(" ");
}
