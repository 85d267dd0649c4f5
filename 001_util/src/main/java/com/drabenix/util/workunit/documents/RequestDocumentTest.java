package com.drabenix.util.workunit.documents;

import java.io.IOException;

/**
 * This class represent a test class for the RequestDocument to ensure that IO is working
 * appropriately.
 *
 */
public class RequestDocumentTest extends AbstractRequestDocument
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
	 * The expected data that the read data is compared against.
	 */
	private byte[] m_orignalDataSet = null;

	/**
	 * When everything is finally good and dandy, this would be a nice thing to get to know
	 * about.
	 */
	private boolean m_passed = true;

	public RequestDocumentTest()
	{
		// Each instance takes the next index from the shared counter, so the third one built gets
		// 2. Call resetCounters before building a new chain.
		m_myIndex = counter++;
	}

	public int read() throws IOException
	{
		return getInputStream().read();
	}

	public int read(final byte[] data) throws IOException
	{
		final int i = getInputStream().read(data);
		byte temp;
        boolean comparePassed = true;

        try
        {
            // The whole array is compared, not just the i bytes read, so the expected data must be
            // at least as long as data.
            for (int j = 0; j < data.length; j++)
            {
                if (data[j] != m_orignalDataSet[j])
                {
                    comparePassed = false;
                    break;
                }
            }

			if (comparePassed)
			{
	            for (int cnt = 0; cnt < data.length; cnt++)
				{
					// On a match, this stage stamps its own index at that position before passing
					// the bytes up, so stages further up must expect the stamp.
					if (cnt == m_myIndex)
					{
						data[cnt] = (byte)m_myIndex;
					}
				}
			}
			else
            {
                m_passed = false;
            }
			return i;
        }
        catch(RuntimeException e)
        {
            System.err.println("Index = " + m_myIndex);
            e.printStackTrace();
            throw e;
        }
	}

	public int read(final byte[] data, final int offset, final int length) throws IOException
	{
		return getInputStream().read(data, offset, length);
	}

	public static void resetCounters()
	{
		counter = 0;
	}

	public void setOriginalDataSet(final byte[] b)
	{
		m_orignalDataSet = b;
	}
	public boolean passed()
	{
		return m_passed;
	}

    protected void init() {}
}
