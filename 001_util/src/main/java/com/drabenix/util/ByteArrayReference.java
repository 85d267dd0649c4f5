/*
 * Describes a view of a byte range inside a possibly shared array, given as an array, offset and
 * length. It offers copying, sub-ranges, single-byte access and decoding through a named charset.
 * NULL_REFERENCE is a shared empty instance: it returns itself from copy, does nothing on release,
 * and equals any reference of length zero.
 */
package com.drabenix.util;

import java.io.UnsupportedEncodingException;

public interface ByteArrayReference {

    public byte[] getArray();
    public int getOffset();
    public int getLength();

    public ByteArrayReference copy(boolean allElements);

    public byte[] copyBytes();

    public byte byteAt(int index);

    public ByteArrayReference getSubSequence(int start, int end);

    public void release();

    public String toString(String encoding)
        throws UnsupportedEncodingException;

    /**
     * copy and getSubSequence(0, 0) return this same instance; byteAt and any other sub-range
     * throw IndexOutOfBoundsException.
     */
    public final static ByteArrayReference NULL_REFERENCE =
            new ByteArrayReference() {

        private final byte[] NULL = new byte[0];

        public final byte[] getArray() {
            return NULL;
        }

        public final int getOffset() {
            return 0;
        }

        public final int getLength() {
            return 0;
        }

        public final ByteArrayReference copy(boolean allElements) {
            return this;
        }

        public final byte[] copyBytes() {
            return NULL;
        }

        public final byte byteAt(int index) {
            throw new IndexOutOfBoundsException();
        }

        public final ByteArrayReference getSubSequence(int start, int end) {
            if (start == 0 && end == 0) {
                return this;
            } else {
                throw new IndexOutOfBoundsException();
            }
        }

        public final String toString() {
            return "";
        }

        public final String toString(String encoding) {
            return "";
        }

        public final void release() {
        }

        // Equal to any reference of length zero, whatever array it wraps.
        public final boolean equals(Object object) {
            return object instanceof ByteArrayReference &&
                ((ByteArrayReference) object).getLength() == 0;
        }

        public final int hashCode() {
            return 0;
        }

        // Orders before any non-empty reference and equal to empty ones; an argument that is not a
        // ByteArrayReference fails the cast.
        public final int compareTo(Object object) {
            return ((ByteArrayReference) object).getLength() == 0 ? 0 : -1;
        }
    };
}
