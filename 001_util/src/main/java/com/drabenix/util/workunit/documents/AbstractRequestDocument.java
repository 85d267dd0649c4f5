package com.drabenix.util.workunit.documents;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Abstract class that implements the request document. A request document is a concept where multiple
 * RequestDocuments can be cascaded together. Each request document in the chain reads its data from
 * the next input stream in the chain.
 *
 */
public abstract class AbstractRequestDocument extends InputStream
                                              implements Serializable
{
	/**
	 * Java Serializable UID
	 */
    static final long serialVersionUID = 6044459550495421998L;

    /**
     * The transient member attribute that represents the next input stream in the chain.
     */
    protected transient InputStream m_inputStream = null;

    /**
     * These calls go straight to the next stream in the chain. The field is transient and starts
     * null, so setInputStream must run first, and again after deserialization.
     */
    public int available() throws IOException { return m_inputStream.available(); }
    public void close() throws IOException { m_inputStream.close(); }
    /**
     * The read methods stay abstract so each stage decides what passes up the chain.
     */
    public abstract int read() throws IOException;
    public abstract int read(byte[] data) throws IOException;
    public abstract int read(byte[] data, int offset, int length) throws IOException;
    public void reset() throws IOException { m_inputStream.reset(); }
    public long skip(long length) throws IOException { return m_inputStream.skip(length); }

    /**
     * Getter method to get the input stream for the document.
     */
    protected final InputStream getInputStream() {return m_inputStream;}

    /**
     * Setter method to set the input stream for the document
     */
    protected void setInputStream(InputStream inputStream) {m_inputStream = inputStream; }

    /**
     * The mechanism to initialize the request document.
     */
    protected abstract void  init() throws IOException;
}
