/*
 * Reads the byte payload that a MessageOutputStream interleaves with serialized Message objects,
 * hiding the messages from callers and turning them into listener events or exceptions. Both read
 * methods follow the same cycle on the shared ObjectInputStream: they require a HEADER message
 * first, then copy block-data bytes until ObjectInputStream signals an object boundary with -1,
 * then read one Message and act on its type. INFORMATION messages are reported to listeners and
 * reading resumes, a FOOTER ends the stream for good, and an ERROR message makes the stream drain
 * itself and then throw. isByteAvailable pulls one byte ahead into m_peekValue, which the next
 * read call hands back before touching the underlying stream.
 */
package com.drabenix.util.io;

import com.drabenix.error.TLIOException;
import com.drabenix.util.event.DefaultEventNotifier;
import com.drabenix.util.event.EventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

/**
 *   MessageInputStream reads data serailized by a MessageOutputStream
 */

public final class MessageInputStream extends InputStream
{

    /**
     * Every data byte and every Message is read through this one wrapper, and closing it also
     * closes the caller's stream.
     */
    private final ObjectInputStream m_objectInputStream;
    /**
     * Holds the listeners added through addListener and delivers to them the header and
     * information events raised while reading.
     */
    private final DefaultEventNotifier m_eventNotifier;
    /**
     * Set once a FOOTER or an unknown message type is seen; after that both read methods return -1
     * without touching the underlying stream.
     */
    private boolean m_streamExhausted;
    /**
     * Holds one byte read ahead by isByteAvailable, or Integer.MIN_VALUE when nothing is held;
     * MIN_VALUE can never equal a byte value (0 to 255) or -1, so it cannot be mistaken for data.
     */
    private int m_peekValue;
    /**
     * A HEADER message must come before any data; the read methods and updateMetaData set this
     * when one is seen, so later calls skip the header step.
     */
    private boolean m_wasHeaderRead;

    //------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param  inputStream  The input stream
     *
     * @exception  IOException
     */
    public MessageInputStream(InputStream inputStream) throws IOException
    {
        m_eventNotifier = new DefaultEventNotifier();
        // ObjectInputStream reads the serialization stream header in its constructor, so this
        // blocks until the writing side has produced it and throws if it is missing or malformed.
        m_objectInputStream = new ObjectInputStream(inputStream);
        m_streamExhausted = false;
        // Starts with no byte held ahead.
        m_peekValue = Integer.MIN_VALUE;
        m_wasHeaderRead = false;
    } //eof constructor

    //-------------------------------------------------------------------

    /**
     * This is a method to add event listeners
     *
     * @param  eventListener  The event listener
     */
    public final void addListener(EventListener eventListener)
    {
        m_eventNotifier.addEventListener(eventListener);
    } //eof addListener

    //------------------------------------------------------------------------

    /**
     *  This is a method to read a single byte
     *
     * @return  The next byte from the stream
     *
     * @exception  IOException
     */
    public final int read() throws IOException
    {
        // Stays -1 when the stream is already exhausted, so every read after the footer keeps
        // reporting end of stream.
        int  returnData = -1;
        boolean processObjectData;
        Message message;
        MessageEvent event;
        if ( m_streamExhausted == false )
        {
            processObjectData = true;

            // Loops so that a header or INFORMATION message can be consumed and the read retried
            // within one call; it stops once a data byte, a held byte or the footer settles the
            // result.
            while ( processObjectData == true )
            {
                if ( m_wasHeaderRead == false )
                {
                    try
                    {
                        // The first object must be a HEADER Message; a non-Message object, a
                        // different type or end of stream all fail here and are wrapped by the
                        // catch below.
                        message = (Message) m_objectInputStream.readObject();

                        int messageType =  message.getType();

                        switch ( messageType )
                        {
                        case Message.HEADER:
                        {
                            // Marks the header as seen before notifying, then restarts the loop to
                            // read the first data byte. HEADER_EVENT is a shared static instance,
                            // so its message is replaced whenever any MessageInputStream reads a
                            // header.
                            m_wasHeaderRead = true;
                            event = MessageEvent.HEADER_EVENT;
                            event.setMessage(message);
                            m_eventNotifier.notifyEventListeners(event);
                            continue;
                        }
                        default:
                        {
                            // This exception is raised inside the try, so the catch below wraps it
                            // again; callers get "Unable to process stream." with this one as the
                            // cause.
                            final TLIOException ioException
                            = new TLIOException( "Unable to process stream" + " - no header.", null);
                            throw ioException;
                        }
                        } //eof switch
                    } //eof try
                    catch (Exception e)
                    {
                        final TLIOException ioException
                        = new TLIOException( "Unable to process stream.", e);
                        throw ioException;
                    } //eof catch
                } //eof if

                // The underlying stream is read only when nothing is held ahead; otherwise the
                // else branch returns the held byte.
                if ( m_peekValue == Integer.MIN_VALUE )
                {
                    // ObjectInputStream.read returns one byte of block data, or -1 when the block
                    // data ends because an object comes next or the stream has ended.
                    returnData = m_objectInputStream.read();

                    if ( returnData != -1 )
                    {
                        processObjectData = false;
                        continue;
                    } //eof if
                    else
                    {
                        try
                        {
                            // After a -1 the next item is expected to be a Message; if the stream
                            // has really ended, readObject throws EOFException, which none of the
                            // catches below handle, so it reaches the caller as an IOException.
                            message = (Message) m_objectInputStream.readObject();
                            int messageType =  message.getType();

                            switch ( messageType )
                            {
                            case Message.INFORMATION:
                            {
                                // An INFORMATION message only notifies listeners; the break leaves
                                // the switch with processObjectData still true, so the loop reads
                                // on. For example, bytes 1 and 2, an INFORMATION message, then
                                // byte 3 give reads of 1, 2 and 3, with the event fired during the
                                // third call.
                                event = MessageEvent.INFORMATION_EVENT;
                                event.setMessage(message);
                                m_eventNotifier.notifyEventListeners(event);
                                break;
                            } //eof case
                                //=======================================================================================

                            case Message.FOOTER:
                            {
                                // The footer ends the stream: this call returns -1, and every
                                // later call returns -1 at once because m_streamExhausted is set.
                                m_streamExhausted = true;
                                processObjectData = false;
                                returnData = -1;
                                // One more read after the footer must report -1; block data still
                                // present after the footer makes the stream malformed.
                                int endOfStream = m_objectInputStream.read();
                                if ( endOfStream != -1 )
                                {
                                    final TLIOException ioException
                                    = new TLIOException( "Malformed stream."
                                        + " The stream constains additional data after the footer.", null);
                                    throw ioException;
                                } // eof if
                                break;
                            } //eof case
                                //=======================================================================================

                            case Message.ERROR:
                            {
                                // Leaving m_streamExhausted false keeps the reads made on this
                                // stream during the drain below from stopping at the early -1
                                // return.
                                m_streamExhausted = false;
                                processObjectData = false;
                                Throwable error = message.getThrowable();
                                try
                                {
                                    // StreamHelper.drain is given this stream itself, so it
                                    // re-enters these read methods; a failure there is only
                                    // reported to listeners, and the original error is still
                                    // thrown below.
                                    StreamHelper.drain(this);
                                }
                                catch ( Throwable t1 )
                                {
                                    // The drain failure goes out as an INFORMATION_EVENT whose
                                    // message is a new ERROR Message carrying the drain's
                                    // Throwable, so listeners must check the message type to tell
                                    // it from an ordinary information event.
                                    event = MessageEvent.INFORMATION_EVENT;
                                    final Message extraErrorMessage = new Message(Message.ERROR);
                                    extraErrorMessage.setThrowable(t1);
                                    event.setMessage(extraErrorMessage);
                                    m_eventNotifier.notifyEventListeners(event);
                                } // eof catch
                                // The cause is the Throwable carried by the received ERROR
                                // message, not any drain failure.
                                final TLIOException ioException
                                = new TLIOException( "An error message was encountered" +
                        				" during read.", error);
                                throw ioException;
                            } //eof case
                                //=======================================================================================

                            default:
                            {
                                // An unknown type ends the stream and is raised as an unchecked
                                // UnsupportedOperationException, which the catches below do not
                                // wrap.
                                m_streamExhausted = true;
                                processObjectData = false;
                                throw new UnsupportedOperationException
                                ("Error: Unknown message type: " + message.toString());
                            } //eof case
                            } //eof switch
                        } //eof try

                        catch ( StreamCorruptedException streamCorruptedException )
                        {
                            // Each of the three serialization failures is rewrapped in a
                            // TLIOException with the original as cause; other IOExceptions pass
                            // through unchanged.
                            final TLIOException ioException
                            = new TLIOException( "Unable to process stream" +
                    					" - stream is corrupted.", streamCorruptedException);
                            throw ioException;
                        } //eof catch

                        catch ( OptionalDataException optionalDataException )
                        {
                            final TLIOException ioException
                            = new TLIOException( "Unable to process stream" +
                    						" - streaming state out of order.", optionalDataException);
                            throw ioException;
                        } //eof catch

                        catch ( ClassNotFoundException classNotFoundException )
                        {
                            final TLIOException ioException
                            = new TLIOException( "Unable to process stream" +
                    						" - class not found.", classNotFoundException);
                            throw ioException;
                        } //eof catch
                    } //eof else
                } //eof if
                else
                {
                    // Returns the byte held by isByteAvailable and clears the slot, so that byte
                    // is delivered only once.
                    returnData = m_peekValue;
                    m_peekValue = Integer.MIN_VALUE;
                    processObjectData = false;
                }
            } //eof while
        } //eof if

        return returnData;
    } //eof read method

    //------------------------------------------------------------------------

    /**
     * This is a method to read a byte array
     *
     * @param  byteBuffer  The byte array read from the stream
     *
     * @return  Number of bytes read from the stream.
     *
     * @exception  IOException
     */
    public final int read(byte [] byteBuffer) throws IOException
    {
        // Uses the whole array; a null array fails with NullPointerException on byteBuffer.length
        // before the null check in the three-argument method runs.
        return read(byteBuffer, 0, byteBuffer.length);
    } //end of the byteArray read

    //------------------------------------------------------------------------

    /**
     * This is a method to read a byte array starting at specified offset
     *
     * @param  byteBuffer  The byte array read from the stream
     * @param  byteBufferOffset  Starting offset
     * @param  byteReadLength  Length to read
     *
     * @return  Number of bytes read from the stream.
     *
     * @exception  IOException
     */
    public final int read
        (
        byte [] byteBuffer,
        int byteBufferOffset,
        int byteReadLength ) throws IOException
    {
        int  returnData = -1;
        int  intTransferCount = 0;
        boolean processObjectData;
        boolean byteArrayIsFull;
        Message message;
        MessageEvent event;

        if ( byteBuffer == null )
        {
            throw new IllegalArgumentException
            ( "The parameter 'b' should not be NULL." );
        } //eof if

        // Refuses a window that runs past the array; for example offset 6 and length 5 on a
        // 10-byte array gives 11 > 10.
        if ( byteBufferOffset + byteReadLength > byteBuffer.length )
        {
            throw new IndexOutOfBoundsException
            ( "Offset plus length is greater than buffer size" );
        } //eof if

        // As in the single-byte read, an exhausted stream returns -1 at once.
        if ( m_streamExhausted == false )
        {
            // Counts the bytes copied during this call; it starts at 0 so that a call which copies
            // data and then meets the footer reports those bytes, not -1.
            returnData = 0;
            byteArrayIsFull = false;
            processObjectData = true;
            while ( processObjectData == true )
            {
                // Same header rule as the single-byte read; any failure here, including a first
                // message that is not a header, is wrapped by the catch below with its own message
                // text.
                if ( m_wasHeaderRead == false )
                {
                    try
                    {
                        message = (Message) m_objectInputStream.readObject();
                        int messageType =  message.getType();

                        switch ( messageType )
                        {
                        case Message.HEADER:
                        {
                            m_wasHeaderRead = true;
                            event = MessageEvent.HEADER_EVENT;
                            event.setMessage(message);
                            m_eventNotifier.notifyEventListeners(event);
                            continue;
                        }
                        default:
                        {
                            final TLIOException ioException
                            = new TLIOException( "Unable to process stream"
                            										+ " - no header.", null);
                            throw ioException;
                        } //eof case;
                        } //eof switch
                    } //eof try

                    catch ( Exception e )
                    {
                        final TLIOException ioException
                        = new TLIOException( "Malformed stream."
                    + " Stream does not contain a header.", e);
                        throw ioException;
                    } //eof catch
                } //eof if

                if ( m_peekValue == Integer.MIN_VALUE )
                {
                    if (!byteArrayIsFull )
                    {
                        // Copies up to byteReadLength bytes of the current block data; it returns
                        // -1 at an object boundary or end of stream, and 0 when byteReadLength is
                        // 0.
                        intTransferCount = m_objectInputStream.read(byteBuffer,
                                                                    byteBufferOffset,
                                                                    byteReadLength );
                    } //eof if

                    if (intTransferCount != -1 ) //if (there is anything to return)
                    {
                        // Adds the bytes just copied to the running total for this call.
                        returnData += intTransferCount;
                        // A short copy moves the window on and loops to fill the rest, possibly
                        // across an INFORMATION message; for example, a request for 10 bytes that
                        // gets 4, meets an INFORMATION message, then gets 6, fires one event and
                        // returns 10.
                        if ( intTransferCount != byteReadLength )
                        {
                            // Traced: offset 0 and length 10 after 4 bytes become offset 4 and
                            // length 6, so offset plus length keeps the value checked on entry.
                            byteBufferOffset += intTransferCount;
                            byteReadLength -= intTransferCount;

                            if ( byteBufferOffset + byteReadLength > byteBuffer.length)
                            {
                                byteArrayIsFull = true;
                                processObjectData = false;
                                m_peekValue = read();
                                if ( m_peekValue == -1 )
                                {
                                    returnData = m_peekValue;
                                }
                            } //eof if
                            continue;
                        } //eof if
                        else
                        {
                            // A copy that fills the whole request, including a zero-length request
                            // that copies 0, ends the call with the running total.
                            byteArrayIsFull = true;
                            processObjectData = false;
                            continue;
                        } //eof else
                    } //eof if
                    else
                    {
                        try
                        {
                            message = (Message) m_objectInputStream.readObject();
                            int messageType =  message.getType();

                            switch ( messageType )
                            {
                            case Message.INFORMATION:
                            {
                                event = MessageEvent.INFORMATION_EVENT;
                                event.setMessage(message);
                                m_eventNotifier.notifyEventListeners(event);
                                break;
                            } //eof case

                            case Message.FOOTER:
                            {
                                processObjectData = false;
                                m_streamExhausted = true;

                                // Bytes already copied in this call are returned; only a call that
                                // copied nothing reports -1, and the next call then returns -1
                                // through m_streamExhausted.
                                if ( returnData == 0 )
                                {
                                    returnData = -1;
                                } //eof if

                                int endOfStream = m_objectInputStream.read();

                                if ( endOfStream != -1 )
                                {
                                    final TLIOException ioException
                                    = new TLIOException( "Malformed stream."
                                        + " The stream constains additional data after the footer.", null);
                                    throw ioException;
                                } // eof if

                                break;
                            } //eof case

                            case Message.ERROR:
                            {
                                /* Keep m_streamExhausted false so that we
                                 * can drain the rest of the stream.
                                 */
                                m_streamExhausted = false;
                                processObjectData = false;
                                Throwable error = message.getThrowable();
                                try
                                {
                                    // As in the single-byte read, a drain failure goes only to
                                    // listeners, and the Throwable from the ERROR message is what
                                    // gets thrown.
                                    StreamHelper.drain(this);
                                }

                                catch ( Throwable t1 )
                                {
                                    event = MessageEvent.INFORMATION_EVENT;
                                    final Message extraErrorMessage = new Message(Message.ERROR);
                                    extraErrorMessage.setThrowable(t1);
                                    event.setMessage(extraErrorMessage);
                                    m_eventNotifier.notifyEventListeners(event);
                                } // eof catch
                                final TLIOException ioException
                                = new TLIOException( "An error message was encountered" +
                        				" during read.", error);
                                throw ioException;
                            }// eof case

                            default:
                            {
                                m_streamExhausted = true;
                                processObjectData = false;
                                throw new UnsupportedOperationException
                                ("Error: Unknown message type: " + message.toString());
                            } //eof case
                            } //eof switch
                        } //eof try

                        catch ( StreamCorruptedException streamCorruptedException )
                        {
                            final TLIOException ioException
                            = new TLIOException( "Unable to process stream"
                                									+ " - stream is corrupted.",
								streamCorruptedException);
                            throw ioException;
                        } //eof catch

                        catch ( OptionalDataException optionalDataException )
                        {
                            final TLIOException ioException
                            = new TLIOException( "Unable to process stream"
                               								+ " - streaming state out of order.",
                               optionalDataException);
                            throw ioException;
                        } //eof catch

                        catch ( ClassNotFoundException classNotFoundException )
                        {
                            final TLIOException ioException
                            = new TLIOException( "Unable to process stream"
                            					+ " - class not found.", classNotFoundException);
                            throw ioException;
                        } //eof catch
                    } //eof else
                } //eof if
                else
                {
                    // A byte held by isByteAvailable goes in first, at the current offset, and
                    // counts toward the total.
                    byteBuffer[byteBufferOffset] = (byte) m_peekValue;
                    intTransferCount = 1;
                    returnData += intTransferCount;
                    m_peekValue = Integer.MIN_VALUE;
                    // For a request longer than one byte, the window moves past the held byte and
                    // the loop reads the rest from the stream; a request for exactly one byte is
                    // met by the held byte alone.
                    if ( intTransferCount != byteReadLength )
                    {
                        byteBufferOffset += intTransferCount;
                        byteReadLength -= intTransferCount;
                        continue;
                    }
                    else
                    {
                        byteArrayIsFull = true;
                        processObjectData = false;
                    }
                }//eof else
            } //eof while
        } //eof if
        // Yields the bytes copied, -1 at end of stream, or 0 for a zero-length request made before
        // the end.
        return returnData;
    } //eof read method

    //-------------------------------------------------------------------------

    /**
     * This is a method to query this stream for the meta data
     *
     * @throws  IOException
     */
    public final void updateMetaData() throws IOException
    {
        Message message;
        MessageEvent event;
        try
        {
            // Reads exactly one object; a HEADER is recorded and announced as in the read methods,
            // so a later read goes straight to data, while any other Message is consumed with no
            // event and no error.
            message = (Message) m_objectInputStream.readObject();
            if (message.getType() == Message.HEADER)
            {
                m_wasHeaderRead = true;
                event = MessageEvent.HEADER_EVENT;
                event.setMessage(message);
                m_eventNotifier.notifyEventListeners(event);
            }
        }

        catch ( OptionalDataException optionalDataException )
        {
            // StreamCorruptedException and end of stream are not caught here and reach the caller
            // as plain IOExceptions.
            final TLIOException ioException
            = new TLIOException( "Unable to process stream"
                + " - streaming state out of order.", optionalDataException);
            throw ioException;
        }

        catch ( ClassNotFoundException classNotFoundException )
        {
            final TLIOException ioException
            = new TLIOException( "Unable to process stream"
                + " - class not found.", classNotFoundException);
            throw ioException;
        }
    } //eof updateMetaData method

    //------------------------------------------------------------------------

    /**
     * This is a method to check the avaiability of a byte in the stream
     *
     * @return  True if byte is available, false otheriwise
     *
     * @exception  IOException
     */
    public final boolean isByteAvailable() throws IOException
    {
        // Reads one byte through read(), with all its header, message and footer handling, and
        // holds it for the next read. Calling this twice in a row loses no byte: the second call's
        // read() returns the held byte, and it is stored again.
        m_peekValue = read();

        // False means the footer was reached; an ERROR message or a malformed stream throws
        // instead of returning false.
        return m_peekValue != -1;
    } // eof isByteAvailable method

    //------------------------------------------------------------------------

    /**
     * This is a method to close this stream.
     *
     *
     * @exception  IOException
     */
    public final void close() throws IOException
    {
        // Closes the ObjectInputStream and with it the caller's stream; m_streamExhausted and any
        // held byte are left unchanged.
        m_objectInputStream.close();
    } //eof close method

} //eof class MessageInputStream
