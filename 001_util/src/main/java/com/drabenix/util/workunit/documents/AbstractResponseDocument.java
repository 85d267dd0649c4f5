package com.drabenix.util.workunit.documents;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Abstract class that implements the response document. A response document is a concept where
 * multiple ResponseDocuments can be cascaded together. The items written are routed through each
 * stage of the chain and on to the next output stream, which finally writes out the data.
 *
 */
public abstract class AbstractResponseDocument extends OutputStream
                                               implements Serializable
{
	/**
	 * Java Serializable UID
	 */
    static final long serialVersionUID = 6044459550495421998L;

    /**
     * The transient member attribute that represents the next output stream in the chain.
     */
    protected transient OutputStream m_outputStream = null;

    /**
     * Close and flush go straight to the next stream. The field is transient and starts null, so
     * setOutputStream must run first, and again after deserialization.
     */
    public void close() throws IOException { m_outputStream.close(); }
    public void flush() throws IOException { m_outputStream.flush(); }
    /**
     * Writes stay abstract so each stage decides what passes down the chain.
     */
    public abstract void write(int data) throws IOException;
    public abstract void write(byte[] data) throws IOException;
    public abstract void write(byte[] data, int offset, int length) throws IOException;

    /**
     * Getter method to get the output stream for the document.
     */
    protected final OutputStream getOutputStream() {return m_outputStream;}

    /**
     * Setter method to set the output stream for the document.
     */
    public void setOutputStream(OutputStream outputStream) { m_outputStream = outputStream;}
}
