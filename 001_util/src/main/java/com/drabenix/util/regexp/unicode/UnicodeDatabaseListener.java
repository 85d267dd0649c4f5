package com.drabenix.util.regexp.unicode;

import com.drabenix.error.TLException;
import com.drabenix.util.CharArrayReference;

/**
 * Receives the records that {@link UnicodeDatabase} reads.
 */
public interface UnicodeDatabaseListener
{
    /**
     * One record: the code points lower to upper (inclusive), the category
     * field and the comment.
     */
    public void onRecord(int lower, int upper, CharArrayReference category, CharArrayReference comment) throws TLException;
}
