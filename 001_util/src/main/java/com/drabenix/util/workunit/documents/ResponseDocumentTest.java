package com.drabenix.util.workunit.documents;

import java.io.IOException;

/**
 * This class represent a test class for the ResponseDocument to ensure that IO is working
 * appropriately.
 *
 */
public class ResponseDocumentTest extends AbstractResponseDocument
{
	/**
	 * The static counter for tests.
	 */
	private static int counter = 0;

	/**
	 * The instantiated counter for tests.
	 */
	private int m_myIndex = 0;

	/**
	 * The expected data that written data is compared against.
	 */
	private byte[] m_resultSet = null;

	/**
	 * When everything is finally good and dandy, this would be a nice thing to get to know
	 * about.
	 */
	private boolean m_passed = true;

	public ResponseDocumentTest()
	{
		// Each instance takes the next index from the shared counter. Call resetCounters before
		// building a new chain.
		m_myIndex = counter++;
	}

	/**
	 * Writes a single byte through to the next stream in the chain.
	 */
	public void write(final int pData) throws IOException
	{
		getOutputStream().write(pData);
	}

	public void write(final byte[] pData) throws IOException
    {
        boolean passedCompare = true;
        // The loop runs over the expected data, so pData must be at least that long. A mismatch
        // only records the failure; the bytes are still written on.
        for (int i = 0; i < m_resultSet.length; i++)
        {
            if(m_resultSet[i] != pData[i])
            {
                passedCompare = false;
                break;
            }
        }

		if (passedCompare)
		{
	        for (int i = 0; i < pData.length; i++)
			{
			    if (i == m_myIndex)
				{
					// The caller's array is changed in place before it is forwarded, so the next
					// stage down sees this stamp, and its expected data must include it.
					pData[i] = (byte)m_myIndex;
					break;
				}
			}
		}
		else
        {
            m_passed = false;
        }
		getOutputStream().write(pData);
	}

	public void write(final byte[] pData, final int off, final int len) throws IOException
	{
		getOutputStream().write(pData, off, len);
	}

	public boolean passedCompare()
	{
		return m_passed;
	}

	public static void resetCounters()
	{
		counter = 0;
	}

    /**
	 * This sets the data set that written data is compared against.
	 */
	public void setResultSet(final byte[] b)
	{
		m_resultSet = b;
	}
}
