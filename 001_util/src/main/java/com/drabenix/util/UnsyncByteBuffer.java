package com.drabenix.util;

import java.io.UnsupportedEncodingException;

/**
 *  UnsyncByteBuffer    Implement non-synchronized buffer of bytes that combines byte array and length
 *                  information in one object that can be passed around.
 *
 *                  There is no position in this buffer, so the user can <b>NOT</b> iterate
 *                  over the bytes using <code>next()</code> functions.
 *
 *                  <b>
 *                      MOST IMPORTANT: The <code>UnsyncByteBuffer</code>
 *                      class will only grow its byte buffers storage. It will never shrink them.
 *                      The <code>clear</code> method only resets the length of the buffered data.
 *                  </b>
 */
public class  UnsyncByteBuffer
    implements ByteArrayReference
{
    /**
     *  Constructor of an empty buffer. The size of the default buffer is
     *  256 byte.
     */
    public UnsyncByteBuffer()
    {
        // Appends totalling up to 255 bytes fit without growing, since growth starts when the
        // length would reach 256.
        m_buffer = new byte[ DEFAULT_INITIAL_SIZE ];
        m_count = 0;
    }

    /**
     *  Constructor that allocate the buffer with given <code>initial</code> size.
     */
    public UnsyncByteBuffer( int initial )
    {
        // Zero is allowed; ensureCapacity still grows from an empty array.
        assert initial>=0 : "UnsyncByteBuffer(): initial size is negative.";

        m_buffer = new byte[initial];
        m_count = 0;
    }



    /**
     *  Access the byte array for direct access to the bytes. Note only for read
     *  access. This method <b>MUST NOT</b> be used to reuse the array in other
     *  byte sequences or other byte buffer classes. Also make sure that the reference
     *  to the array is not kept since buffer can be reset, which might lead to
     *  unexpected results.
     *
     *  @return The byte array that the class use.
     */
    public final byte [] getArray()
    {
        // Only indices [0, getLength()) hold data. After clear, the rest of the array can still
        // hold old bytes.
        return m_buffer;
    }

    /**
     *  Returns the offset in the array where it **should** be used. This method
     *  always return 0 since the array is being managed with an array implementation.
     *  Still for consistence reason this method should be called for array.
     *
     *  @return The offset to use when you start to read in the array. This method always
     *          returns 0.
     */
    public final int getOffset()
    {
        // Data always starts at index 0 of getArray(), so callers using getArray with getOffset
        // get the same layout as with other references.
        return( 0 );
    }

    /**
     *  Returns the length of the sequence that this ByteArrayReference points to. It
     *  is important to know not to go outside the structure.
     *
     *  @return The length of the sequence being reference.
     */
    public final int getLength()
    {
        return m_count;
    }

    /**
     *  Copy method allows the user to copy the buffer either in deep (meaning a copy
     *  is made into the new ByteArrayReference.) or in shallow
     *  (meaning that it make no copy but create a ByteArrayReference that extends) into it.
     *  Note that any modification done to the byte array after a shallow copy has
     *  been executed and a shallow copy might be affected.
     *
     *  <b>IMPORTANT</b> User <b>must</b> call the release method
     *  when done with ByteArrayReference when cloned with a shallow copy.
     *
     *  @param deep Indicates if the new ByteArrayReference needs to copy data
     *              for byte arrays being referenced.
     *
     *  @return A copy of the ByteArrayReference
     */
    public final ByteArrayReference copy( boolean deep )
    {
        ByteArrayReference ref;

        if(deep)
        {
            // The deep copy is trimmed to exactly m_count bytes, whatever the buffer's capacity.
            byte [] ref_arr = new byte[ m_count ];

            System.arraycopy( m_buffer, 0, ref_arr, 0, m_count );
            ref = new ByteArraySequence( ref_arr );
        }
        else
        {
            // The shallow branch passes the live m_buffer, not a copy of it.
            ref = new ByteArraySequence( m_buffer, 0, m_count );
        }

        return ref;
    }

    /**
     *  Allows the user to access a sub part of a byte sequence. This is equivalent
     *  to the <code>subsequence()</code> method that exists in CharSequence. Note
     *  that the sub operations are not being called subsequence since the values
     *  returned are not CharSequences but an entirely different class even if their
     *  purpose by design is to represent sequences of bytes. Sub sequences are represented
     *  by another class because no copy of bytes are actually done into the sub sequence
     *  reference and random access through bytes is not allowed.
     *
     *  @param start Where to start to gather the sub sequence.
     *  @param end Where is stops gathering operation.
     *
     *  @return The sub sequence representing the gathered bytes.
     */
    public final ByteArrayReference getSubSequence( int start, int end )
    {
        // Assertions run only when enabled with -ea. With them off, arguments pass through
        // unchecked; the same holds for every assert in this class.
        assert start<=end && start>=0 && (end-start)<=m_count:
            "UnsyncByteBuffer::getSubSequence(): start and end inconsistent.";

        return new ByteArraySequence( m_buffer, start, end - start );
    }

    /**
     *  When the kinds of ByteArrayReference were created shallow copies,
     *  memory leaks can happen. This release method allow a shallow copy
     *  reference to release memory for referencing.
     *
     *  <b>IMPORTANT</b> Calling the method with a deep copy has no effect.
     *  Memory will be release once the instance gets destroyed by the garbage
     *  collection of the JVM.
     */
    public void release()
    {
        // No need to do that here.
    }

    /**
     *  Allows the user to retrieve a byte contained in the byte sequence. If
     *  user go out of bound on the byte array the method throws an assertion
     *  error (<code>AssertionError</code>) because it should be a programming
     *  error.
     *
     *  @param index The index of the byte to retrieve.
     *
     *  @return The byte at <code>index</code> position.
     */
    public final byte byteAt( int index )
    {
        assert index>= 0 && index < m_count :
            "UnsyncByteBuffer::byteAt(): index out of bounds.";

        return m_buffer[ index ];
    }

    /**
     *  Produces a String representation of the buffer based on the given <code>encoding</code>.
     *  The encoding must be one of standard Java encoding that identify a charset. User
     *  <b>must</b> be valid since the method throws an {@link java.io.UnsupportedEncodingException}
     *  if the encoding is not one of the Java one.
     */
    public final String toString( String encoding )
        throws UnsupportedEncodingException
    {
        // Only the first m_count bytes are decoded; spare capacity is ignored.
        return new String( m_buffer, 0, m_count, encoding );
    }

    /**
     *  Append the <code>theByte</code> <code>byte</code> at the end of the sequence.
     *
     *  @param theByte The byte to append to the sequence.
     *
     *  @return An instance of this class in order to allow chaining of append operation.
     */
    public final UnsyncByteBuffer append( byte theByte )
    {
        // Capacity is ensured before writing because m_count can equal the array length, for
        // instance with UnsyncByteBuffer(0).
        ensureCapacity( 1 );

        m_buffer[ m_count ] = theByte;
        ++m_count;

        return this;
    }

    /**
     *  Append the byte array <code>bytes</code> at the end of the sequence.
     *
     *  @param bytes The byte array to append to the sequence.
     *
     *  @return An instance of this class in order to allow chaining of append operation.
     */
    public final UnsyncByteBuffer append( byte [] bytes )
    {
        assert bytes != null : "UnsyncByteBuffer::append(): bytes is null.";

        ensureCapacity( bytes.length );

        System.arraycopy( bytes, 0, m_buffer, m_count, bytes.length );

        m_count += bytes.length;

        return this;
    }

    /**
     *  Append a sub part of a byte array providing the <code>offset</code> where
     *  to start the copy and the <code>length</code> that will be append. An
     *  assertion error (<code>AssertionError</code>) is thrown if <code>offset</code>
     *  is not correct or <code>length</code> is too big (array is out of bounds
     *  or length is negative).
     *
     *  @param bytes The byte array to append to the sequence.
     *  @param offset The index where to start copy the bytes to append.
     *  @param length The number of bytes to append.
     *
     *  @return An instance of this class in order to allow chaining of append operation.
     */
   public final UnsyncByteBuffer append( byte [] bytes, int offset, int length )
    {
        assert bytes != null : "UnsyncByteBuffer::append(): bytes is null.";
        assert offset >= 0 && (offset + length) <= bytes.length && length >= 0:
            "UnsyncByteBuffer::append(): offset and length invalid.";

        ensureCapacity( length );

        System.arraycopy( bytes, offset, m_buffer, m_count, length );

        m_count += length;

        return this;

    }

    /**
     *  Append a <code>ByteArrayReference</code> to this buffer. Reference doesn't change
     *  at the end of operation. Only buffer gets appened with the content of the reference
     *  to append.
     *
     *  @param byteArrayReference The byte array reference to append at the end of this
     *                            buffer.
     *
     *  @return An instance of this class in order to allow chaining of append operation.
     */
    public final UnsyncByteBuffer append( ByteArrayReference byteArrayReference )
    {
        assert byteArrayReference != null : "UnsyncByteBuffer::append(): byteArrayReference is null.";

        // All three values come from the reference, so its offset is honoured and only its
        // getLength() bytes are copied.
        return append( byteArrayReference.getArray(), byteArrayReference.getOffset(),
            byteArrayReference.getLength() );
    }

    /**
     *  Appends a part of a <code>ByteArrayReference</code> to this buffer. Reference doesn't
     *  change at the end of operation. Only buffer gets appened with the content of a
     *  part of the reference to append.
     *
     *  @param byteArrayReference The byte array reference to append at the end of this
     *                            buffer.
     *  @param offset The index where to start taking byte to append
     *  @param length The number of bytes to append. 
     *
     *  @return An instance of this class in order to allow chaining of append operation.
     */
    public final UnsyncByteBuffer append( ByteArrayReference byteArrayReference, int offset, int length )
    {
        assert byteArrayReference != null : "UnsyncByteBuffer::append(): byteArrayReference is null.";

        // offset is relative to the reference's own offset. A reference starting at 10 with offset
        // 3 reads from index 13 of its array.
        return append( byteArrayReference.getArray(), byteArrayReference.getOffset() + offset,
            length );
    }

    /**
     *  Clears the current sequence. Simply set a new length for the sequence. Doesn't
     *  free the internal buffer.
     */
    public final void clear()
    {
        // Capacity is kept and old bytes remain in the array; only the length is reset.
        m_count = 0;
    }

    /**
     *  Copies the bytes present in the sequence into a new array. It's a
     *  convenience method that allocates a new array and copies the bytes
     *  inside the returned array.
     *
     *  @return A new array that contains the bytes present in the sequence.
     */
    public final byte [] copyBytes()
    {
        byte [] ret = new byte[ m_count ];

        System.arraycopy( m_buffer, 0, ret, 0, m_count );

        return ret;
    }

    /**
     *  Ensures that a buffer will be available for copying at least <code>count</code> bytes.
     *  Contrary to the <code>clear</code> method that only resets 'length' information,
     *  it will grow the internal byte buffer array if the current length plus
     *  <code>count</code> is greater than or equal to the length of the internal array.
     *
     *  Note that growing is an exponential factor. We multiple by two the current size
     *  until we have enough room to perform the append operation.
     *
     *  @param count The number of bytes that needs to be available starting at length
     *  position.
     */
    protected void ensureCapacity( int count )
    {
        // Growth also triggers when the data would exactly fill the array. With length 256, count
        // 250 and 6 more bytes, newcount is 256 and the buffer grows to 512.
        int newcount = m_count + count;

        // Case where new byte length reaches the buffer length. This
        // means that we need to grow the buffer.
        if(newcount >= m_buffer.length )
        {
            // We start from the current buffer size and we multiply by 2 to grow
            // the buffer storage.
            int grow = Math.max( m_buffer.length << 1, 1 );

            // Doubling continues until it covers newcount: length 4, count 3 and 20 more bytes
            // gives 23, so 8, 16, then 32.
            while(grow<newcount)
                grow = grow << 1;

            // Allocate a new buffer for growing to the newcount requested.
            byte [] buffer = new byte[grow];

            // Copy the current bytes into the new buffer since we grown it.
            System.arraycopy(m_buffer,0,buffer,0,m_count);

            // The array is replaced, not resized, so an array reference obtained earlier, e.g.
            // from getArray, no longer sees later appends. Only [0, m_count) was carried over.
            m_buffer=buffer;
        }
    }



    protected byte [] m_buffer;
    protected int     m_count;

    private static final int DEFAULT_INITIAL_SIZE = 256;
}
