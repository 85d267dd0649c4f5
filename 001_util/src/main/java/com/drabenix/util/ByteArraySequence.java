/*
 * Implements a byte-range view directly over the caller's array without copying it, so later
 * writes to that array show through. copy and copyBytes build new arrays holding just the range.
 * getSubSequence shares the same array. retarget and reposition repoint the same object so it can
 * be reused across buffers.
 */
package com.drabenix.util;

import java.io.UnsupportedEncodingException;

public class ByteArraySequence implements ByteArrayReference {

    protected byte[] m_bytes;
    protected int m_offset;
    protected int m_length;

    public ByteArraySequence(byte[] bytes) {
        assert bytes != null : "ByteArraySequence(): bytes is null.";
        m_bytes = bytes;
        m_offset = 0;
        m_length = bytes.length;
    }

    public ByteArraySequence(byte[] bytes, int offset, int length) {
        assert bytes != null : "ByteArraySequence(): bytes is null.";
        assert offset >= 0 && offset + length <= bytes.length &&
            length >= 0 : "ByteArraySequence(): length and offset invalid.";
        m_bytes = bytes;
        m_offset = offset;
        m_length = length;
    }

    public final byte[] getArray() {
        return m_bytes;
    }

    public final int getOffset() {
        return m_offset;
    }

    public final int getLength() {
        return m_length;
    }

    /**
     * The copy always starts at offset 0 in its own array of exactly m_length bytes.
     */
    public final ByteArrayReference copy(boolean allElements) {
        byte[] bytes = new byte[m_length];
	System.arraycopy(m_bytes, m_offset, bytes, 0, m_length);
	return new ByteArraySequence(bytes);
    }

    public final byte[] copyBytes() {
        byte[] bytes = new byte[m_length];
	System.arraycopy(m_bytes, m_offset, bytes, 0, m_length);
	return bytes;
    }

    /**
     * start and end are relative to this view. Example: with offset 10, getSubSequence(2, 5) views
     * bytes 12 through 14 of the shared array.
     */
    public ByteArrayReference getSubSequence(int start, int end) {
        assert start>= 0 && (end-start) <= m_length: "ByteArraySequence::getSubSequence(): start and end out of bounds.";
        return new ByteArraySequence(m_bytes, m_offset+start, end-start);
    }

    public void release() {
	// After this, byteAt and toString dereference a null array and throw NullPointerException.
	m_bytes = null;
    }

    public final byte byteAt(int index) {
        assert index >= 0 && index < m_length:"ByteArraySequence::byteAt(): index out of bounds.";
	return m_bytes[m_offset + index];
    }

    public final String toString(String encoding) 
            throws UnsupportedEncodingException {
	return new String(m_bytes, m_offset, m_length, encoding);
    }

    /**
     * Views the whole new array.
     */
    public final void retarget(byte[] array) {
        m_bytes = array;
        m_offset = 0;
        m_length = array.length;
    }

    /**
     * No bounds check happens here; the caller must keep offset+length within the current array.
     */
    public final void reposition(int offset, int length) {
        m_offset = offset;
        m_length = length;
    }
}
