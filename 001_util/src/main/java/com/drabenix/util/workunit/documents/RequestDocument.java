package com.drabenix.util.workunit.documents;

import com.drabenix.util.exception.AccessDeniedException;
import com.drabenix.util.workunit.WorkUnit;

import java.io.IOException;
import java.io.InputStream;

/**
 * The request document is a special purpose InputStream object that allows header data to be
 * associated with a given InputStream of data. From the client side this is data that is
 * coming into the client from, either, the server or another client. From the server side
 * this is data is recived from a client.
 *
 */
public final class RequestDocument extends AbstractRequestDocument
{
    /**
     * The metadata associated with this document.
     */
    private DocumentMetaData m_metaData;

    /**
     * Take a flag out that identifies that someone accessed the stream, even read.
     */
    private boolean m_streamAccessed;

    /**
     * The WorkUnit to which this RequestDocument is referencing.
     */
    private final WorkUnit m_parent;

    /**
     * Constructor for the RequestDocument object. This constructor requires that
     * the WorkUnit object be passed into the context of this object.
     *
     * @param workUnit The WorkUnit that owns the RequestDocument object.
     */
    public RequestDocument(final WorkUnit workUnit)
    {
        m_parent = workUnit;
    }


    /**
     * The method that add another request document. The current input stream of this request
     * document is nested within the request document being added to the chain, which then
     * becomes the input stream of this request document.
     *
     * <B>WARNING</B>: Do not add another RequestDocument to this object after data has been read
     *                 from the object.
     * @param document The next stage in the request document chain.
     */
    public final void addRequestDocument(final AbstractRequestDocument document)
    {
        // Both checks are asserts, so they run only when assertions are enabled.
        assert !m_streamAccessed: "Unable to add a request document when stream is in use";
        assert document != null : "The request document must be be instantiated.";
        // The new stage must take the current stream before this document points at it, or it
        // would read from itself. For example, with this → A, adding B gives this → B → A.
        document.setInputStream(m_inputStream);
        setInputStream(document);
    }

    public int available() throws IOException
    {
        // The flag is set before the call, so even a call that throws locks the chain against
        // setInputStream.
        m_streamAccessed = true;
        return m_inputStream.available();
    }

    /**
     * Closing does not set the accessed flag.
     */
    public final void close() throws IOException { m_inputStream.close(); }

    /**
     * The identity of the RequestDocument. The identity of the RequestDocument is the
     * WorkUnit's identity.
     *
     * @return The identity of the WorkUnit.
     * @see WorkUnit#getId()
     */
    public final String getID() { return m_parent.getId(); }

    /**
     * The meta-data assigned to the original document and current context of this
     * request document. Created on first access, never null.
     *
     * @see DocumentMetaData
     */
    public final DocumentMetaData getMetaData()
    {
        if (m_metaData == null)
        {
            // Built on first use with DEFAULT_OPTIONS, since the no-argument constructor passes
            // null.
            m_metaData = new DocumentMetaData();
        }
        return m_metaData;
    }

    public int read() throws IOException { m_streamAccessed = true; return m_inputStream.read(); }

    public int read(final byte[] data) throws IOException
    {
        m_streamAccessed = true;
        return m_inputStream.read(data);
    }

    public int read(final byte[] data, final int offset, final int length) throws IOException
    {
        m_streamAccessed = true;
        return m_inputStream.read(data, offset, length);
    }

    public void reset() throws IOException
    {
        m_streamAccessed = true;
        m_inputStream.reset();
    }

    public long skip(final long length) throws IOException
    {
        m_streamAccessed = true;
        return m_inputStream.skip(length);
    }

    /**
     * Provides back the current input stream of this request document, only to the
     * WorkUnit that owns it.
     *
     * @param guard The protector that ensure that the object requestion the input stream is
     * indeed the WorkUnit that the RequestDocument was instantiated with.
     * @return The current input stream of this request document.
     * @throws AccessDeniedException If the guard is not considered to the be WorkUnit associated
     * with this RequestDocument.
     */
    public final InputStream getInputStream(final WorkUnit guard) throws AccessDeniedException
    {
        InputStream stream = null;
        // guard must not be null, since equals is called on it. Any WorkUnit equal to the parent
        // passes, not only the same object.
        if (guard.equals(m_parent))
        {
            // This is the head of the chain, which after addRequestDocument is the last stage
            // added, not the original stream.
            stream = m_inputStream;
        }
        else
        {
            throw new AccessDeniedException("Unable to get the " +
                                            "InputStream. The WorkUnit does not match " +
                                            "this RequestDocument's parent.");
        }
        return stream;
    }

    /**
     * The setter method to set the input stream associated with the request
     * document.
     */
    public final void setInputStream(final InputStream inputStream)
    {
        // This override is also reached from addRequestDocument, both for this document and for an
        // added RequestDocument, so either one refuses once read.
        assert !m_streamAccessed: "Unable to add request documents when stream in use.";
        super.setInputStream(inputStream);
    }

    protected void init() throws IOException {}
}
