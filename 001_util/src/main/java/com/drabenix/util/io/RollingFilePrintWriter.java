package com.drabenix.util.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Extends the PrintWriter object to implement automatic file storage rolling. The following
 * defaults are used:<br><br>
 * <ul>
 *  <li><b>Auto flush is disabled</b></li>
 *  <li><b>Maximum file size is 2MB</b></li>
 *  <li><b>4 saved and rotated files plus 1 active file</b></li>
 * </ul>
 * &nbsp;<br>
 * &nbsp;<br>
 */
public class RollingFilePrintWriter extends PrintWriter
{

    /**
     * Responsible for constructing a PrintWriter object
     *
     * @param fileName   the File to write the data to
     *
     * @throws FileNotFoundException the constructor for FileOutputStream throws this exception
     */
    public RollingFilePrintWriter(String fileName) throws FileNotFoundException
    {
        this(fileName, false);
    }

    /**
     * Responsible for constructing a PrintWriter object
     *
     * @param fileName   the File to write the data to
     * @param autoFlush  the value populated into the PrintWriter object
     *
     * @throws FileNotFoundException the constructor for FileOutputStream throws this exception
     */
    public RollingFilePrintWriter(String fileName, boolean autoFlush) throws FileNotFoundException
    {
        this(fileName, autoFlush, MAX_FILE_SIZE);
    }

    /**
     * Responsible for constructing a PrintWriter object
     *
     * @param fileName   the File to write the data to
     * @param autoFlush  the value populated into the PrintWriter object
     * @param maxFileSize the maximum file size a file can be before roll-over occurrs
     *
     * @throws FileNotFoundException the constructor for FileOutputStream throws this exception
     */
    public RollingFilePrintWriter(String fileName, boolean autoFlush, int maxFileSize) throws FileNotFoundException
    {
        // Opens in append mode, so existing content is kept and counts toward the limit.
        super(new FileOutputStream(fileName, true), autoFlush);

        m_fileName    = fileName;
        m_maxFileSize = maxFileSize;

        File  temp      = new File(fileName);
        long  fileSize  = 0;

        if (temp.exists())
        {
            fileSize = temp.length();

            // A file too long to count in an int starts one past the limit, so the first write
            // rolls it over.
            if (fileSize > (long)Integer.MAX_VALUE)
            {
                fileSize = m_maxFileSize + 1;
            }
        }

        m_count = (int)fileSize;
    }

    /**
     * Responsible for constructing a PrintWriter object
     *
     * @param file   the File to write the data to
     *
     * @throws FileNotFoundException the constructor for FileOutputStream throws this exception
     */
    public RollingFilePrintWriter(File file) throws FileNotFoundException
    {
        this(file, false);
    }

    /**
     * Responsible for constructing a PrintWriter object
     *
     * @param file   the File to write the data to
     * @param autoFlush  the value populated into the PrintWriter object
     *
     * @throws FileNotFoundException the constructor for FileOutputStream throws this exception
     */
    public RollingFilePrintWriter(File file, boolean autoFlush) throws FileNotFoundException
    {
        this(file, autoFlush, MAX_FILE_SIZE);
    }

    /**
     * Responsible for constructing a PrintWriter object
     *
     * @param file   the File to write the data to
     * @param autoFlush  the value populated into the PrintWriter object
     * @param maxFileSize the maximum file size a file can be before roll-over occurrs
     *
     * @throws FileNotFoundException the constructor for FileOutputStream throws this exception
     */
    public RollingFilePrintWriter(File file, boolean autoFlush, int maxFileSize) throws FileNotFoundException
    {
        super(new FileOutputStream(file, true), autoFlush);

        m_fileName    = file.getAbsolutePath();
        m_maxFileSize = maxFileSize;

        long  fileSize  = 0;

        if (file.exists())
        {
            fileSize = file.length();

            if (fileSize > (long)Integer.MAX_VALUE)
            {
                fileSize = m_maxFileSize + 1;
            }
        }

        m_count = (int)fileSize;
    }

    /**
     * Each write adds its length to the count before delegating. The count is in characters, not
     * encoded bytes.
     */
    public void write(int c)
    {
        synchronized (lock)
        {
            ensureCapacity(1);
            super.write(c);
        }
    }

    public void write(char[] buf, int off, int len)
    {
        synchronized (lock)
        {
            ensureCapacity(len);
            super.write(buf, off, len);
        }
    }

    public void write(String s, int off, int len)
    {
        synchronized (lock)
        {
            ensureCapacity(len);
            super.write(s, off, len);
        }
    }

    /**
     * Counts the line separator as one character, whatever its real length.
     */
    public void println()
    {
        synchronized (lock)
        {
            ensureCapacity(1);
            super.println();
        }
    }

    private void ensureCapacity(int count)
    {
        m_count += count;

        // The m_count > count test skips rolling when the file was empty before this write. One
        // oversized write then lands in the current file instead of rotating an empty one.
        if ((m_count > m_maxFileSize) && (m_count > count))
        {
            // The current stream is closed before its file is renamed, and out stays null until
            // the new writer is assigned below.
            close();

            String  fileNameSave = null;

            // Rotates from the highest suffix down so no rename targets an existing file. With
            // MAX_FILE_COUNT 5, name.4 is deleted, .3 becomes .4, .2 becomes .3 and .1 becomes .2;
            // the active file becomes name.1 below.
            for (int file = MAX_FILE_COUNT - 1; file > 0; file--)
            {
                String fileName = m_fileName + "." + file;

                File temp = new File(fileName);

                if (temp.exists())
                {
                    if (file == MAX_FILE_COUNT - 1)
                    {
                        temp.delete();
                    }
                    else
                    {
                        temp.renameTo(new File(fileNameSave));
                    }
                }

                fileNameSave = fileName;
            }

            boolean renamed = new File(m_fileName).renameTo(new File(fileNameSave));

            // The new file holds only the write that triggered the roll.
            m_count = count;

            try
            {
                // lock is replaced along with out, so later writes synchronize on the new writer.
                // The new file is opened for truncation, or for append if the rename failed.
                lock = out = new java.io.BufferedWriter(new java.io.OutputStreamWriter(new FileOutputStream(m_fileName, !renamed)));
            }

            catch (FileNotFoundException fnfE)
            {
                // Failure leaves the writer in its error state, which checkError() reports.
                setError();

                if (out != null)
                {
                    close();
                }
            }
        }
    }

    protected String  m_fileName;
    protected int     m_maxFileSize;
    protected int     m_count;

    private static final int  MAX_FILE_SIZE   = 2097152;
    protected static final int  MAX_FILE_COUNT  = 5;
}
