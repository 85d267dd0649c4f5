package com.drabenix.util.workunit.documents;

import com.drabenix.util.workunit.WorkUnit;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The response document is a special purpose OutputStream object that allows header data to be
 * associated with a given data set for extraction at the client. The generation of objects are created on
 * either the server side or the client side.
 *
 */
public final class ResponseDocument extends AbstractResponseDocument
{
    /**
     * Take a flag out that identifies that someone accessed the stream, even write to it.
     */
    private boolean m_streamAccessed;

    /**
     * The metadata associated with this document.
     */
    private DocumentMetaData m_metaData;

    /**
     * Constructors for the ResponseDocument object. The WorkUnit is not retained.
     *
     */
    public ResponseDocument() {}
    public ResponseDocument(final WorkUnit workUnit){this();}

    /**
     * The method that add another response document. The current output stream of this response
     * document is nested within the response document being added to the chain, which then
     * becomes the output stream of this response document.
     *
     * <B>WARNING</B>: Do not add another ResponseDocument to this object that has any remnants of
     *                 having written data to it. That is, either the stream of this or the passed
     *                 document in, become illegal to flush, write, etc.
     * @param responseDocument The response document to add to the chain.
     */
    public final void addResponseDocument(final AbstractResponseDocument responseDocument)
    {
		// Both checks are asserts, so they run only when assertions are enabled.
		assert ! m_streamAccessed : "Unable to add a request document when stream is in use";
		assert responseDocument != null : "The request document must be be instantiated.";
        // The new stage must take the current stream before this document points at it, or it
        // would write to itself. For example, with this → A, adding B gives this → B → A. Since
        // setOutputStream is public, an added ResponseDocument runs its own accessed check here.
        responseDocument.setOutputStream(m_outputStream);
        this.setOutputStream(responseDocument);
    }

	/**
	 * Closes the stream, releasing any system resources associated with it.
	 */
	public final void close() throws IOException { m_outputStream.close(); }

	/**
	 * Accepts a Byte Order Marker for the document; the value is ignored.
	 *
	 */
    public final void setByteOrderMark(final byte[] BOM)
    {
        // Intentionally blank.
    }

    /**
     * Always returns false.
     *
     */
    public static final boolean isPrologAllowed()
    {
        return false;
    }

	/**
	 * Flushes the next stream in the chain and marks the stream as accessed.
	 */
	public void flush() throws IOException { m_streamAccessed = true; m_outputStream.flush(); }

	/**
	 * The meta-data assigned to the original document and current context of this
	 * response document.
	 *
	 * @see DocumentMetaData
	 */
    public final DocumentMetaData getMetaData()
    {
        // Built on first use with DEFAULT_OPTIONS, since the no-argument constructor passes null.
        if (m_metaData == null)
        {
            m_metaData = new DocumentMetaData();
        }
        return m_metaData;
    }

	/**
	 * The flag is set before delegating, so even a write that throws blocks any later
	 * setOutputStream.
	 */
	public void write(final int data) throws IOException { m_streamAccessed = true; m_outputStream.write(data); }

	public void write(final byte[] data) throws IOException
	{
		m_streamAccessed = true;
		m_outputStream.write(data);
	}

	public void write(final byte[] data, final int offset, final int length) throws IOException
	{
		m_streamAccessed = true;
		m_outputStream.write(data, offset, length);
	}

	/**
	 * The overriding setter method that ensures the output stream is not replaced
     * once the stream is in use.
	 */
	public final void setOutputStream(final OutputStream outputStream)
	{
	    assert ! m_streamAccessed : "Unable to add response documents when stream in use.";
		super.setOutputStream(outputStream);
	}
}
