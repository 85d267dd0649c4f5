package com.drabenix.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Stream Helper provides a number of common stream functions to simplify
 * their use in the RDA system.
 *
 *
 */

public final class StreamHelper
{
    public static final int DEFAULT_COPY_SIZE = 512;

    public static final int TWO_BYTES    = 2;
    public static final int FOUR_BYTES   = 4;
    public static final int EIGHT_BYTES  = 8;

    /**
     * Step codes for copy(ObjectInputStream, ObjectOutputStream, int[], int).
     */
    public static final int READ_OBJECT         = 0;
    public static final int READ_BYTES_SINGLE   = 1;
    public static final int READ_BYTES_MULTIPLE = 2;
    public static final int READ_BYTE           = 3;
    public static final int READ_SHORT          = 4;
    public static final int READ_CHAR           = 5;
    public static final int READ_INT            = 6;
    public static final int READ_LONG           = 7;
    public static final int READ_FLOAT          = 8;
    public static final int READ_DOUBLE         = 9;
    public static final int READ_BOOLEAN        = 10;
    public static final int READ_UTF            = 11;

    public static final int copy(byte[] in, OutputStream out)
    throws IOException
    {
        ByteArrayInputStream baos = new ByteArrayInputStream(in);

        return copy(baos, out);
    }

    /**
     * Despite the names, this fills the array in from the stream out. It stops when the array is
     * full or the stream ends, so a result below in.length means end of stream. An empty array
     * reads nothing and returns 0.
     */
    public static final int copy(byte[] in, InputStream out)
    throws IOException
    {
        int offset = 0;
        int blength = in.length;
        int byteCount = 0;
        int returnValue = 0;

        while (returnValue != -1 && blength != 0)
        {
            returnValue = out.read(in, offset, blength);
            if ( returnValue != -1 )
            {
                byteCount += returnValue;
                offset    += returnValue;
                blength   -= returnValue;
            }
        }
        return byteCount;
    }

    public static final int copy(InputStream is, OutputStream os, int size)
    throws IOException
    {
        byte[] buff = new byte[size];

        return copy(is, os, buff);
    }

    /**
     * Copies to end of stream and flushes os. Neither stream is closed. Returns the total bytes
     * copied.
     */
    public static final int copy(InputStream is, OutputStream os, byte[] buff)
    throws IOException
    {
        int byteCount = 0;
        int bytesRead = 0;

        while ((bytesRead = is.read(buff)) != -1)
        {
            os.write(buff, 0, bytesRead);
            byteCount += bytesRead;
        }

        os.flush();

        return byteCount;
    }

    private static final int MAX_BUFFER_SIZE = 4096;
    /**
     * A method for copying a read stream to an output stream. This method will stop
     * reading when the end of the read stream is reached or the stream raises an IO error.
     *
     * @param is   the read stream to copy the data from
     * @param os   the output stream to copy the data to
     *
     * @return int value describing the number of bytes that were copied from
     *             one stream to the other
     * @throws IOException
     */
    public static int copy(InputStream is, OutputStream os) throws IOException
    {
        byte[]            buffer            = new byte[MAX_BUFFER_SIZE];
        int               count             = 0;
        int               bytesRead         = 0;
        PushbackInputStream pushbackInStream;

        // Wraps the input in a PushbackInputStream unless it already is one. os is flushed but not
        // closed.
        pushbackInStream = ( is instanceof PushbackInputStream ) ?
                ( PushbackInputStream ) is :
                new PushbackInputStream(is, MAX_BUFFER_SIZE );

        while ( (bytesRead = pushbackInStream.read(buffer)) != -1)
        {
            boolean   returnEncountered = false;
            int i = 0;

            for (; i < bytesRead; i++)
            {
                if ((buffer[i] & 0xFF) == -1)
                {
                    returnEncountered = true;
                    break;
                }
            }

            if ( !returnEncountered )
            {
                os.write(buffer, 0, bytesRead);
                count += bytesRead;
            } else {
                os.write(buffer, 0, i);
                if (++i < bytesRead)
                {
                    pushbackInStream.unread(buffer, i, bytesRead - i);
                }
                count += i;
                break;
            }
        }

        os.flush();
        is = pushbackInStream;
        return count;
    }

    public static final int copy(InputStream is, OutputStream os,
        int size, Monitor monitor)
    throws IOException
    {
        int byteCount = 0;
        int bytesRead = 0;
        byte[] buff = new byte[size];

        while ((bytesRead = is.read(buff)) != -1)
        {
            os.write(buff, 0, bytesRead);

            // The monitor gets the shared buffer after each write. The next read overwrites it, so
            // a monitor that keeps the bytes must copy them.
            monitor.readEvent(buff, bytesRead);

            byteCount += bytesRead;
        }

        os.flush();

        return byteCount;
    }

    /**
     * A method for copying a input stream into an output stream. This
     * method can be used to copy portions of a stream, by specifying
     * a base set of reads and writes to be executed upon the objects.
     *
     * @param is the stream to read from
     * @param os the stream to write to
     * @param readOrder an array of read methods to be executed
     * @param buffSize the size of the buffer to use when reading from
                  a byte stread or if a copy method is used in the readOrder params
     *
     * @return int value describing the number of bytes read in
     * @throws IOException
     */
    public static final int copy(ObjectInputStream is, ObjectOutputStream os,
        int[] readOrder, int buffSize)
    throws IOException
    {
        int numReaads = readOrder.length;
        int bytesRead = 0;

        // Runs each step of readOrder once, in array order.
        loop:
        for (int l = 0; l < numReaads; l ++)
        {
            try
            {
                switch ( readOrder[l] )
                {
                    case READ_OBJECT :
                        os.writeObject(is.readObject());
                        // An object counts as one, whatever its serialized size.
                        bytesRead++;
                        break;
                    case READ_BYTES_SINGLE :
                        int singleByte = is.read();
                        if (singleByte == -1)
                        {
                            break loop;
                        }
                        os.write(singleByte);
                        bytesRead++;
                        break;
                    case READ_BYTES_MULTIPLE :
                        // Copies everything left in the stream, so any later step hits end of
                        // stream.
                        bytesRead += StreamHelper.copy(is, os, buffSize);
                        break;
                    case READ_BYTE :
                        os.writeByte(is.readByte());
                        bytesRead++;
                        break;
                    case READ_SHORT :
                        os.writeShort(is.readShort());
                        bytesRead += TWO_BYTES;
                        break;
                    case READ_CHAR :
                        os.writeChar(is.readChar());
                        bytesRead += TWO_BYTES;
                        break;
                    case READ_INT :
                        os.writeInt(is.readInt());
                        bytesRead += FOUR_BYTES;
                        break;
                    case READ_LONG :
                        os.writeLong(is.readLong());
                        bytesRead += EIGHT_BYTES;
                        break;
                    case READ_FLOAT :
                        os.writeFloat(is.readFloat());
                        bytesRead += FOUR_BYTES;
                        break;
                    case READ_DOUBLE :
                        os.writeDouble(is.readDouble());
                        bytesRead += EIGHT_BYTES;
                        break;
                    case READ_BOOLEAN :
                        os.writeBoolean(is.readBoolean());
                        bytesRead++;
                        break;
                    case READ_UTF :
                        String temp = is.readUTF();
                        os.writeUTF(temp);
                        // Counts the string's bytes in the platform default charset, not the bytes
                        // readUTF consumed.
                        bytesRead += temp.getBytes().length;
                        break;
                    default :
                        throw new IOException("The read method specified, " +
                            readOrder[l] + " is not a valid option.");
                }
            } catch (EOFException eof)
            {
                // End of stream skips the remaining steps quietly, and the count so far is
                // returned.
                break loop;
            } catch (ClassNotFoundException cnf)
            {
                throw new IOException(cnf.getMessage());   //copy doesn't throw ClassNotFound so throw it as an another exception
            }
        }

        os.flush();

        return bytesRead;
    }

    public static final int copy(InputStream is, File tmpFile, int size)
    throws IOException
    {
        // Creates or truncates tmpFile and closes it when done. The input stream stays open.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile));
        int byteCount = 0;
        int bytesRead = 0;
        byte[] buff = new byte[size];

        try
        {
            while ((bytesRead = is.read(buff)) != -1)
            {
                os.write(buff, 0, bytesRead);
                byteCount += bytesRead;
            }

            os.flush();
        } finally
        {
            os.close();
        }

        return byteCount;
    }

    public static int copy(File sourceFile, OutputStream target, int buffSize)
    throws IOException
    {
        // Closes the file it opens but leaves target open.
        FileInputStream is = new FileInputStream(sourceFile);
        int byteCount = 0;
        int bytesRead = 0;
        byte[] buff = new byte[buffSize];

        try
        {
            while ((bytesRead = is.read(buff)) != -1)
            {
                target.write(buff, 0, bytesRead);
                byteCount += bytesRead;
            }

            target.flush();
        } finally
        {
            is.close();
        }

        return byteCount;
    }

    public static byte[] copy(InputStream is)
    throws IOException
    {
        ByteArrayOutputStream transferStream = new ByteArrayOutputStream();

        StreamHelper.copy(is, transferStream, DEFAULT_COPY_SIZE);

        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works afterward.
        transferStream.close();

        return transferStream.toByteArray();
    }

    public static String copyToString(InputStream is)
    throws IOException
    {
        // Decodes with the platform default charset.
        return new String(StreamHelper.copy(is));
    }

    public static int copy(InputStream is, OutputStream[] os, int bufferSize)
    throws IOException
    {
        int byteCount = 0;
        int bytesRead = 0;

        byte[]      buff    = new byte[bufferSize];
        int         length  = os.length;

        while ((bytesRead = is.read(buff)) != -1)
        {
            // Each chunk goes to every stream in array order. A failure in one stops the copy for
            // all.
            for (int i = 0; i < length; i++)
            {
                os[i].write(buff, 0, bytesRead);
            }

            byteCount += bytesRead;
        }

        for (int i = 0; i < length; i++)
        {
            os[i].flush();
        }

        return byteCount;
    }

    public static void drain(InputStream is)
    throws IOException
    {
        // Reads to end and discards everything. The stream is not closed.
        BufferedInputStream bis = new BufferedInputStream(is);

        while (bis.read() != -1)
        {
            //intentionally empty
        }
    }

    /**
     * Returns flag indicating if the two streams given are the
     * same.  Both streams are wrapped in a BufferedInputStream before
     * they are compared to ensure that the single read method is not
     * causing a performance bottle neck in the method.
     *
     * @param a the first stream in the comparison
     * @param b the second stream in the comparison
     * @return flag inidicating if <b>a</b> is equal to <b>b</b>
     * @throws IOException
     */
    public static boolean compare(InputStream a, InputStream b)
    throws IOException
    {
        // The result is true only if both streams yield the same bytes and end together: "abc"
        // against "abcd" is false at the fourth read. Neither stream is closed, and the buffers
        // may read past the point of mismatch.
        BufferedInputStream aBuffer = new BufferedInputStream(a);
        BufferedInputStream bBuffer = new BufferedInputStream(b);

        int aValue;
        int bValue;
        boolean compareFlag = true;

        while (compareFlag)
        {
            aValue = aBuffer.read();
            bValue = bBuffer.read();

            compareFlag = (aValue == bValue);

            if (aValue == -1 || bValue == -1)
            {
                break;
            }
        }

        return compareFlag;
    }

    public static int[] simpleDiff(InputStream a, InputStream b)
    throws IOException
    {
        byte[]  aDiffBytes  = StreamHelper.copy(a);
        byte[]  bDiffBytes  = StreamHelper.copy(b);
        // One slot per byte of length difference. Streams of equal length always give an empty
        // array, even when their bytes differ.
        int []  retVal      = new int[Math.abs(aDiffBytes.length - bDiffBytes.length)];
        int     biggest     = Math.max(aDiffBytes.length, bDiffBytes.length);
        byte[]  longer      = (aDiffBytes.length == biggest) ? aDiffBytes : bDiffBytes;
        byte[]  shorter     = (aDiffBytes.length == biggest) ? bDiffBytes : aDiffBytes;
        int     retValIndex = 0;
        int     longerIndex = 0;
        int     shorterIndex = 0;

        while ((retValIndex < retVal.length) &&
               (longerIndex < longer.length) &&
                (shorterIndex < shorter.length))
        {
            // On a mismatch only the longer side advances, treating its byte as inserted: "abXc"
            // against "abc" gives {2}. Slots not filled before either side runs out keep 0.
            if (longer[longerIndex] != shorter[shorterIndex])
            {
                retVal[retValIndex] = longerIndex++;
                retValIndex++;
            } else {
                longerIndex++;
                shorterIndex++;
            }
        }

        return retVal;
    }

    public interface Monitor
    {
        /**
         * Called after each chunk is written. bytesRead is the count of valid bytes at the start
         * of bytes.
         */
        public void readEvent(byte[] bytes, int bytesRead);
    }
}
