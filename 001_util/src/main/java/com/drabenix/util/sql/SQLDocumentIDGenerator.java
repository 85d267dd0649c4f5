package com.drabenix.util.sql;

import com.drabenix.util.UnsyncStringBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates a document id from column/value pairs of primary keys.
 */   
public class SQLDocumentIDGenerator
{
    /**
     * Entries are "column@value" buffers, kept in insertion order.
     */
    private List m_primaryKeysList;
    public static final String COLUMN_SEPARATOR = "$";
    public static final char VALUE_SEPARATOR = '@';
    
    public SQLDocumentIDGenerator() {
        m_primaryKeysList = new ArrayList();
    }
    
    /**
     * Adds a column and its respective value to internal primary key array. Later on
     * you can use this array to create the id of your document
     * @param a_column the column name
     * @param a_value column value
     */
    public void addColumnValuePair(final String a_column, final String a_value) {
        final UnsyncStringBuffer idValue = new UnsyncStringBuffer(a_column);
        idValue.append_2(VALUE_SEPARATOR);
        idValue.append(a_value);
        m_primaryKeysList.add(idValue);
    }
    
    /**
     * Generates a valid document id as string
     */
    public String generateDocumentIdAsString() {
        // Joins the entries with '$'. Example: ("ID","7") then ("TYPE","A") gives "ID@7$TYPE@A",
        // and no entries give "". '@' and '$' inside names or values are appended as given.
        final UnsyncStringBuffer toReturn = new UnsyncStringBuffer();
        boolean firstTime = true;
        for (int pkIndex = 0, pkListSize = m_primaryKeysList.size(); pkIndex < pkListSize; ++pkIndex) {
            if (!firstTime)
                toReturn.append(COLUMN_SEPARATOR);
            toReturn.append(m_primaryKeysList.get(pkIndex));
            firstTime = false;
        }
        return toReturn.toString();
    }
    
    /**
     * Empties the list so the same generator can build another id.
     */
    public void reset() {
        m_primaryKeysList.clear();
    }
}
