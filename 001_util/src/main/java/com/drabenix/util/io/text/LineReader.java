package com.drabenix.util.io.text;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharArraySequence;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Reader;

/**
 *  A <b>LineReader</b> adds line reading functionality to a reader. A Line is a string of characters followed by
 *  a newline character or the end of stream marker.
 *  <P>
 *  <b>Usage:</b>
 *  <code><pre>
 *
 *      BufferedReader br = new BufferedReader(...);
 *      LineReader lr = new LineReader(br);
 *
 *      CharArrayReference line = lr.readLine();
 *
 *      if (line != null) {
 *          System.out.println("Line from file was: '" + line.toString() + "'.");
 *      }
 *  </pre></code>
 *
 *  Characters prior to a newline character are returned as a CharArrayReference which may share the internal
 *  buffers of the LineReader.
 *  <P>
 *  Note that the char array returned from a CharArrayReference IS ONLY VALID FOR THE LIFESPAN OF THE LINE READ.
 *  In other words, the resource pool within the LineReader is reused for each consecutive line of data.
 *
 *  @see    com.drabenix.util.CharArrayReference
 *  @see    com.drabenix.util.CharArraySequence
 */
public class LineReader extends Reader {
//------------------------------------------------------------------------------------------------------------------

    private Reader              m_reader;
    /**
     * Lines returned by readLine can point into this array, so its contents hold only until the
     * next read or readLine.
     */
    private char[]              m_buffer;
    private int                 m_position;
    private int                 m_count;
    private UnsyncStringBuffer  m_overlap;
    private int                 m_lineNumber;
    private static final int    DEFAULT_INITIAL_SIZE = 4096;

    /**
     *  Create a LineReader based on a Reader
     */
    public LineReader(Reader reader) {
        m_reader     = reader;
        m_buffer     = new char[DEFAULT_INITIAL_SIZE];
        m_overlap    = new UnsyncStringBuffer(DEFAULT_INITIAL_SIZE);
        // -1 makes the first call fill the buffer, because m_position 0 is already >= m_count. -1
        // also marks end of stream.
        m_count      = -1;
        m_position   = 0;
        m_lineNumber = 0;
    }



    /**
     *  read a single character
     *  @return int
     */
    public int read() throws IOException {
        ensureBuffer();
        if (m_count != -1) {
            char next = m_buffer[m_position++];
            // Each '\n' consumed here also advances the count reported by getLineNumber.
            if (next == '\n') {
                ++m_lineNumber;
            }
            return next;
        }
        return -1;
    }



    /**
     *  Not supported
     *  @return Not returned
     */
    public int read(char[] buffer) {
        throw new UnsupportedOperationException("read(char[])");
    }



    /**
     *  Not supported
     *  @return Not returned
     */

   public int read(char[] buffer, int offset, int length) {
        throw new UnsupportedOperationException("read(char[],int,int)");
    }



    /**
     *  close the Stream
     */
    public void close()
    throws IOException {
        // The null check makes a second close do nothing.
        if (m_reader != null) {
            m_reader.close();
            m_reader  = null;
            m_overlap.release();
            m_overlap = null;
            m_buffer  = null;
            m_count   = -1;
        }
    }



    /**
     *  Read a single line of text and return it as a char array reference. Note that the underlying char array will
     *  only contain valid data during the lifetime of a single line. The next call to readLine will render the
     *  data returned from this method obsolete.
     *
     *  @return A string of contiguous characters located between the <em>current</em> read position and the next
     *          newline character. The returned string does not include the newline character.
     */
    public CharArrayReference readLine() throws IOException {
        ensureBuffer();

        if (m_count == -1) {
            return null;
        }

        // See if there is a line in the first buffer. m_position always denotes the next character to be read from
        // the buffer.

        int i;
        char next;

        // Example: buffer "ab\r\ncd" read from position 0 finds '\n' at 3. The preceding '\r'
        // gives length 3 - 0 - 1 = 2, "ab", and m_position becomes 4.
        for (i = m_position; i < m_count; ++i) {
            next = m_buffer[i];

            if (next == '\n') {
                // The i > m_position test keeps the i - 1 lookup inside the current line.
                CharArrayReference result;

                // Check for MSDOS style line endings that have \n preceded by \r. If we find one, we must chop both
                // off the line.

                if ((i > m_position) && (m_buffer[i - 1] == '\r')) {
                    result = new CharArraySequence(m_buffer, m_position, (i - m_position - 1));
                }
                else {
                    result = new CharArraySequence(m_buffer, m_position, (i - m_position));
                }

                m_position = i + 1;
                ++m_lineNumber;

                return result;
            }
        }

        // If we reach this point, we have read past the end of the buffer

        m_overlap.clear();
        // No newline before the end of the buffer, so the partial line is saved in m_overlap
        // because the next read overwrites m_buffer.
        m_overlap.append(m_buffer, m_position, (m_count - m_position));
        m_position = 0;
        m_count    = m_reader.read(m_buffer);

        while (m_count > 0) {
            while (m_position < m_count) {
                next = m_buffer[m_position];
                ++m_position;

                if (next == '\n') {
                    // The newline sits at m_position - 1, so m_position > 1 means there is data before it
                    if (m_position > 1) {
                        // Check for MSDOS style CRLF newlines and get rid of the CR if found

                        if (m_buffer[m_position - 2] != '\r') {
                            m_overlap.append(m_buffer, 0, m_position - 1);
                        }
                        else {
                            m_overlap.append(m_buffer, 0, m_position - 2);
                        }

                        ++m_lineNumber;
                        // m_overlap itself is returned and is cleared the next time this path is
                        // reached, so callers must not keep it.
                        return m_overlap;
                    }

                    // Else the newline was the very first character in the new buffer, so don't append anything
                    // new to the overlap, since there is nothing there.

                    else if (m_overlap.length() != 0) {
                        // There is data in the overlap buffer; check for a trailing \r and remove it if found.

                        if (m_overlap.charAt(m_overlap.length() - 1) == '\r') {
                            // A '\r' that ended the previous buffer and a '\n' that starts this
                            // one form one CRLF split across the refill.
                            m_overlap.deleteLastChar();
                        }

                        ++m_lineNumber;
                        return m_overlap;
                    }

                    ++m_lineNumber;
                    // The newline came first and nothing was carried over, which gives an empty
                    // line of length 0.
                    return new CharArraySequence(m_buffer, 0, m_position - 1);
                }
            }

            // No newline in this buffer either: all of it belongs to the line.
            m_overlap.append(m_buffer, 0, m_count);
            m_count    = m_reader.read(m_buffer);
            m_position = 0;
        }

        // End of stream without a newline: the overlap is returned as it stands, and a trailing
        // '\r' is not removed. The next call asks the reader again and returns null once the
        // reader reports end of stream.
        ++m_lineNumber;
        return m_overlap;
    }


    /**
     *  Get the line number of the most recent line read.
     */
    public final int getLineNumber() {
        // Counts each '\n' consumed by read() and each line returned by readLine, including a
        // final line with no newline.
        return m_lineNumber;
    }



    /**
     *  If the current position is past the end of the buffer, refill the buffer.
     */
    protected void ensureBuffer() throws IOException {
        // After end of stream m_count is -1, so every call asks the reader again.
        if (m_position >= m_count) {
            m_count    = m_reader.read(m_buffer);
            m_position = 0;
        }
    }
}
