package com.drabenix.util;

/**
 * The <code>TokenParser</code> class is an efficient mechanism to convert
 * strings into 64-bit tokens. Normally, a <code>Hashtable</code> or
 * <code>TreeMap</code> is used for a similar purpose. In this situation,
 * however, strings of appreciably similar lengths and a fixed number of
 * possible strings exist. Therefore, it is beneficial to sort the strings
 * in lexicographical order. When tokens must be parsed in strings, the
 * parsing mechanism only needs to scan within the set of strings with the
 * same length, comparing hash codes before comparing characters.
 *
 */

public class TokenParser
{
    /** Constants */
    
    public static final long ERROR = -1; /** Special exception case -- token not found */

    /** Member fields */
    
    private Token m_tokens[][];

    /** Constants */
    
    private static final int DEFAULT_INITIAL_SIZE = 16; /** Initial number of length slots */

    /** Private classes */
    
    private static final class Token /** Value class -- no actual encapsulation benefits */
    {
        private final String m_string;      /** String token from user */
        private final int m_hashCode;       /** Hash code for string token */
        private final long m_tokenCode;     /** Actual parsed 64-bit token code */

        private Token(String string, int hashCode, long tokenCode)
        {
            m_string        = string;
            m_hashCode      = hashCode;
            m_tokenCode     = tokenCode;
        }
    }

    public final class Iterator
    {
        private final CharSequence m_string;
        private final char m_delimiter;

        private int m_index, m_length;

        private Iterator(CharSequence string, char delimiter)
        {
            m_string = string;
            m_delimiter = delimiter;
            m_index = 0;

            m_length = m_string != null ? m_string.length() : 0;
        }

        public final boolean hasNext() {return m_string != null ? m_index < m_length : false;}

        public final long getNext()
        {
            if (m_string == null || m_index >= m_length)
                {
                /** Invalid use of token iterator */
                
                return ERROR;
                }

            int nextIndex;

            for (nextIndex = m_index; nextIndex < m_length &&
                 m_string.charAt(nextIndex) != m_delimiter; nextIndex++);

            long tokenCode = match(m_string, m_index, nextIndex);

            m_index = nextIndex + 1; /** Step over delimiter */
            return tokenCode;
        }
    }

    public TokenParser()
    {
        this(DEFAULT_INITIAL_SIZE);
    }

    public TokenParser(int capacity)
    {
        m_tokens = new Token[capacity][];
    }

    /**
     * Registers a string token with a 64-bit token code.
     *
     * @param   string      the string token.
     * @param   tokenCode   the corresponding 64-bit token.
     */

    public void register(String string, long tokenCode)
    {
        /** Force preconditions */
        
        int length = string.length(); /** Token string length */

        ensureCapacity(length);

        /** Preconditions are satisfied now */

        Token insertToken; /** Token form of user's string */
        int lengthSlot = length - 1; /** Zero-index length */

        if (m_tokens[lengthSlot] != null)
            {
            Token[] tokens = m_tokens[lengthSlot];
            boolean unbounded = true; /**
                                       * We're right unbounded at this point, though the set
                                       * is internally bounded by the token sub-array size.
                                       */
                
            /**
             * Scan through string literals to find position
             * for insertion.
             */
            
            for (int i = 0; i < tokens.length; i++)
                {
                if (tokens[i] == null || string.compareTo(tokens[i].m_string) < 0)
                    {
                    insertToken = new Token(string, hashCode(string, 0, length), tokenCode);
                    insertToken(lengthSlot, i, insertToken);

                    unbounded = false;
                    break;
                    }
                }

            if (unbounded) /** Unbounded right; append to end */
                {
                insertToken = new Token(string, hashCode(string, 0, length), tokenCode);
                insertToken(lengthSlot, tokens.length, insertToken);
                }
            }
        else /** No items at this length -- instantiate new array */
            {
            m_tokens[lengthSlot] = new Token[DEFAULT_INITIAL_SIZE];
            m_tokens[lengthSlot][0] = new Token(string, hashCode(string, 0, length), tokenCode);
            }
    }

    /**
     * Parses a string of delimited tokens.
     *
     * @param   string      the string of tokens.
     * @param   delimiter   the character separating the tokens.
     * @return  an iterator over the token codes, each -1 if not found.
     */

    public final Iterator parse(CharSequence string, char delimiter)
    {
        return new Iterator(string, delimiter);
    }

    private void ensureCapacity(int length)
    {
        /** Capacity is NOT in unit of bytes; see constructor */
        
        if (length > m_tokens.length) /** Then ensure double size at least */
            {
            int size = Math.max(length, m_tokens.length << 1);
            Token newTokens[][] = m_tokens;

            m_tokens = new Token[size][];
            System.arraycopy(newTokens, 0, m_tokens, 0, newTokens.length);
            }
    }

    private void insertToken(int slot, int index, Token token)
    {
        Token newTokens[] = m_tokens[slot];
        int tokensLength = newTokens.length;

        if (newTokens[tokensLength - 1] != null) /** No more space */
            {
            /** Double sub-array size */
            
            m_tokens[slot] = new Token[tokensLength << 1];

            /** Copy in relevant portions of tokens */
            
            System.arraycopy(newTokens, 0, m_tokens[slot], 0, index);
            m_tokens[slot][index] = token;
            System.arraycopy(newTokens, index, m_tokens[slot],
                index + 1, tokensLength - index);
            }
        else /** We've got space! */
            {
            /** Shift right of index all the way back */
                
            System.arraycopy(newTokens, index, newTokens, index + 1,
                tokensLength - index - 1);

            newTokens[index] = token;
            }
	}

    private long match(CharSequence string, int begin, int end)
    {
        int length = end - begin; /** Length of token string */
        long tokenCode = ERROR; /** Failure to match by default */

        if (length > 0 && length <= m_tokens.length)
            {
            Token[] tokens = m_tokens[length - 1]; /** Zero-indexed length */

            if (tokens != null)
                {
                int hashCode = hashCode(string, begin, end);
                int tokenIndex = 0;
                
                while (tokenIndex < tokens.length && tokens[tokenIndex] != null)
                    {
                    if (hashCode == tokens[tokenIndex].m_hashCode &&
                        Strings.equalsSubsequence(string, begin, end, tokens[tokenIndex].m_string))
                        tokenCode = tokens[tokenIndex].m_tokenCode;
                    
                    tokenIndex++;
                    }
                }
            }
        
        return tokenCode;
    }


    /**

     * Caclulates a hashcode for a <code>CharSequence</code>.  The hashing
     * function is the exact function followed by the <code>String</code>
     * class in the Java API, restricted to the given range.
     *
     * @param   charSequence    the char sequence to hash.
     * @param   begin           the beginning position.
     * @param   end             the ending position.
     * @return  the hash code for the specified <code>CharSequence</code>.
     * @see java.lang.CharSequence
     */
    
    private static int hashCode(CharSequence charSequence, int begin, int end)
    {
        int result = 0;
        
        for (int i = begin; i != end; i++)
            result = (result << 5) - result + charSequence.charAt(i);

        return result;
    }
}
