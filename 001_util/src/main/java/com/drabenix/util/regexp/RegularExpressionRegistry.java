package com.drabenix.util.regexp;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores and retrieves a collection of compiled regular expressions keyed by their lexical form.
 * The number of dynamically registered regular expressions is limited; once the limit is exceeded,
 * the least used dynamic entry is removed.
 * 
 */
public class RegularExpressionRegistry
{
    // Regular expressions
    private Map m_regularExpressions;
    
    // The amount of dynamic stored regular expressions.
    private int m_dynamicRegExpCount;
    
    // The regular expressions that are least used.
    private RegularExpressionEntry m_leastUsed;
 
    // The maximum amount of dynamic regular expressions that are stored. 
    private final int MAX_DYNAMIC_REGEXP = 10;
    
    /**
     * Register an association between a lexical and the actual compiled regular expression object
     * into the regular expression registry.
     * 
     * @param regularExpression The actual compiled regular expression object.
     * @param lexical The lexical associated with the regular expression object.
     * @param isDynamic Whether or not the RegularExpression was built dynamically.
     */
    public void register(
        RegularExpression regularExpression,
        CharArrayReference lexical,
        boolean isDynamic)
    {
        // The map is created on the first register. Until then, retrieve returns null and
        // regularExpressions() returns null rather than an empty iterator. The map holds no lock,
        // so shared use needs outside synchronization.
        if (m_regularExpressions == null)
        {
            m_regularExpressions =
                new HashMap();
        }

        // Only dynamic entries are counted and can be evicted; static ones stay until replaced
        // under the same key or cleared.
        if (isDynamic)
        {
            // The count rises before the check and is never lowered on removal. From the eleventh
            // dynamic registration on, every further one removes the current least used entry.
            ++m_dynamicRegExpCount;

            // This is computed from the entries as they stand, before the new entry is put, so a
            // key registered again as static is not chosen and the entry just registered cannot be.
            calculateLeastUsed();

            if (m_dynamicRegExpCount > MAX_DYNAMIC_REGEXP
                && m_leastUsed != null)
            {
                // Remove the least used object.
                m_regularExpressions.remove(m_leastUsed.lexical());
            }
        }

        // The key is the whole text, as retrieve and the eviction above look it up.
        m_regularExpressions.put(
            lexical,
            new RegularExpressionEntry(
                regularExpression,
                lexical,
                isDynamic));
    }

    /**
     * Retrieves the RegularExpression associated with the specified lexical.  If no regular expression is
     * found, then a null is returned.
     * 
     * @param lexical The lexical to retrieve the associated RegularExpression for.
     * @return The regular expression associated with the lexical or null if no regular expression was found.
     */
    public RegularExpression retrieve(CharArrayReference lexical)
    {
        assert lexical != null
            : "RegularExpressionRegistry::retrieve(): lexical is null.";

        if (m_regularExpressions == null)
        {
            return null;
        }

        CharSequence lexicalSequence = new CharString(lexical.toString());
        RegularExpressionEntry entry =
            (RegularExpressionEntry)m_regularExpressions.get(lexicalSequence);
        if (entry != null)
        {
            // Only successful retrievals count toward use; registration starts an entry at 0.
            entry.increment();
        }
        
        return entry != null ? entry.regularExpression() : null;
    }
    
    /**
     * Returns an Iterator that iterates through each the regular expression entries that are currently stored
     * inside the RegularExpressionRegistry.
     * 
     * @return The iterator that iterates through the stored regular expression objects.
     */
    public Iterator regularExpressions()
    {
        return m_regularExpressions != null ? m_regularExpressions.values().iterator() : null;
    }
    
    /**
     * Clears the contents of the RegularExpressionRegistry.
     */
    public void clear()
    {
        if (m_regularExpressions != null)
        {
            m_regularExpressions.clear();
        }
        m_leastUsed = null;
        // Resetting the count and the least used entry restarts eviction from scratch.
        m_dynamicRegExpCount = 0;
    }

    /**
     * Calculates the least used regular expression object that is currently stored in the RegularExpression registry.
     */
    private void calculateLeastUsed()
    {
        int lastReferenceCount = Integer.MAX_VALUE;
        m_leastUsed = null;
        Iterator iterator = m_regularExpressions.values().iterator();

        while (iterator.hasNext())
        {
            RegularExpressionEntry entry =
                (RegularExpressionEntry)iterator.next();

            // The strict comparison keeps the first entry found among equal counts, and HashMap
            // iteration order decides which one that is.
            if (entry.isDynamic() && entry.references() < lastReferenceCount)
            {
                m_leastUsed = entry;
                lastReferenceCount = entry.references();
            }
        }
    }

    /**
     * Stores a regular expression together with some statistics like the amount of times it was accessed.
     * 
     */
    class RegularExpressionEntry
    {
        // The regular expression that the entry stores.
        private RegularExpression m_regularExpression;

        // The amount of times this entry was retrieved by the registry.
        private int m_references;

        // Whether or not the entry was built dynamically.
        private boolean m_isDynamic;
        
        // The lexical associated with the regular expression entry.
        private CharArrayReference m_lexical;

        /**
         * Constructor creates a new RegularExpressionEntry with the specified values.  Note that the references
         * field is always initialized to 0 since the first retrieval has not yet taken place.
         *   
         * @param regularExpression  Underlying regular expression.
         * @param lexical The lexical associated with the regular expression.
         * @param isDynamic Whether or not the regular expression entries was built dynamically.
         */
        public RegularExpressionEntry(
            RegularExpression regularExpression,
            CharArrayReference lexical,
            boolean isDynamic)
        {
            assert regularExpression != null
                : "RegularExpressionEntry(): regularExpression is null.";
            
            m_regularExpression = regularExpression;
            m_lexical = lexical;
            m_isDynamic = isDynamic;
        }

        /**
         * Determines if the entry was build dynamically.
         * 
         * @return boolean True if the entry was built dynamically; false otherwise.
         */
        public boolean isDynamic()
        {
            return m_isDynamic;
        }
        
        /**
         * Retrieves the amount or retrievals from the RegularExpressionRegistry.
         * 
         * @return The amount of times this entry was retrieved by the registry.
         */
        public int references()
        {
            return m_references;
        }

        /**
         * Retrieves the stored regular expression associated with this entry.
         * 
         * @return The regular expression that the entry stores.
         */
        public RegularExpression regularExpression()
        {
            return m_regularExpression;
        }

        /**
         * Increments the number of references for this entry.
         */
        public void increment()
        {
            ++m_references;
        }

        /**
         * Retrieves the lexical associated with this regular expression.
         * 
         * @return The lexical associated with the regular expression.
         */
        public CharArrayReference lexical()
        {
            return m_lexical;
        }
    }

}
