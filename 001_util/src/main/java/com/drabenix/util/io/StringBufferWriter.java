package com.drabenix.util.io;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.Writer;

/**
 * Appends every write straight to the given buffer, with no locking. Since close does nothing,
 * writes after close still append.
 */
public class StringBufferWriter extends Writer
{

    /**
     * @param   stringBuffer     UnsyncStringBuffer to write to
     */
    public StringBufferWriter(UnsyncStringBuffer stringBuffer)
    {
        // The buffer is kept by reference, so the caller sees appended text at once.
        m_stringBuffer = stringBuffer;
    }

    /**
     * This is a NOOP. It is implemented because the interface demands it.
     */
    public final void close ()
    {
        // intentionally left blank
    }

    /**
     * This is a NOOP. It is implemented because the interface demands it.
     */
    public final void flush ()
    {
        // intentionally left blank
    }

    /**
     * Write an array of characters.
     *
     * @param  characters   characters to write
     */
    public final void write (char[] characters)
    {
        m_stringBuffer.append (characters);
    }

    /**
     * write a portion of an array of characters.
     *
     * @param  characters   characters to write
     * @param  begin        begin index
     * @param  length       number of characters to write
     */
    public final void write (char[] characters, int begin, int length)
    {
        m_stringBuffer.append (characters, begin, length);
    }

    /**
     * Write a string.
     *
     * @param  string    String to write
     */
    public final void write (String string)
    {
        m_stringBuffer.append (string);
    }

    /**
     * Write a portion of a string.
     *
     * @param  string    String to write
     * @param  begin     begin index
     * @param  length    number of characters to write
     */
    public final void write (String string, int begin, int length)
    {
        m_stringBuffer.append (string, begin, length);
    }

    /**
     * The UnsyncStringBuffer to which this Writer writes.
     */
    private UnsyncStringBuffer m_stringBuffer;

}
