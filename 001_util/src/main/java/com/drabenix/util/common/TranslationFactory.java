/*
 * Translates between names and small integer codes, with one name table per numeric translation
 * id. getTranslation builds a table the first time its id is requested, fills it through the
 * private add methods and caches it in a shared map, locking on that map. Later calls return the
 * cached instance until unload clears the cache. Each table keeps a code-to-name map and a
 * name-to-code map in step, keyed by shared Integer objects from a preallocated array, so both ids
 * and codes must lie in 0 to 59.
 */
package com.drabenix.util.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *  TranslationFactory:  
 * This static class provides the ability to translate strings to numbers and back.  It
 * is used extensively in the api and elsewhere to isolate build implementations, to provide
 * for more readable code.  
 *
 */
public final class TranslationFactory implements Serializable,
                                                 TranslationFactoryConstants {
    
    /* number of preallocated Integer keys; also the range of valid table ids and values */
    private static final int DEFAULT_MAP_SIZE = 60;
    
    /* shared Integer instances for the values 0 .. DEFAULT_MAP_SIZE - 1 */
    private static final Integer translationMap[];
    
    static {
	    // Builds one Integer per value from 0 to 59. The same objects serve as cache keys and
	    // table keys, and indexing this array is how out-of-range ids and codes are detected.
	    translationMap = new Integer[DEFAULT_MAP_SIZE];
	    for (int i = 0; i < DEFAULT_MAP_SIZE; i++) {
	        translationMap[i] = new Integer(i);
	    }
    }
    
    /* loaded translations, keyed by table id */
    private static final Map translationFactories = new HashMap();
    
    // the two lookup tables
    private final HashMap numberLookup = new HashMap();
    private final HashMap nameLookup     = new HashMap();
    
	private TranslationFactory() { }
    
    /**
     * Returns the cached table for the id, or null when the id is outside 0 to 59 or has no load
     * method.
     */
    public static final TranslationFactory getTranslation(int translationId) {
        TranslationFactory translationFactory;
        Integer translationTable;       
        
        try {
            // Indexing both validates the id and yields its canonical key; for example, id 60 or
            // -1 throws here and the method returns null.
            translationTable = translationMap[translationId];
        } catch (ArrayIndexOutOfBoundsException aioobe) {
			/* translation not supported */
            return null;
        }

        // The containsKey check, the load and the put all happen under one lock on the cache, so
        // each id gets at most one cached table and a table is fully filled before other callers
        // can obtain it.
        synchronized (translationFactories) {
        if (translationFactories.containsKey(translationTable)) {
            translationFactory = (TranslationFactory)translationFactories.get(translationTable);
        } else {
            translationFactory = new TranslationFactory();
			
            switch (translationId) {
				
                /* load up a particular translation */
                case 1:
                    translationFactory.loadFunctionMap();
                    break;
                case 2:
                    translationFactory.loadCollectionAccessLevelMap();
                    break;
                case 4:
                    translationFactory.loadShutdownModesMap();
                    break;
                case 5:
                    translationFactory.loadGroupAccessLevelMap();
                    break;
                case 6:
                    translationFactory.loadGlobalMap();
                    break;
                case 7:
                    translationFactory.loadUserStatusMap();
                    break;
                case 8:
                    translationFactory.loadPasswordStatusMap();
                    break;
                case 9:
                    translationFactory.loadAdminDocTypeMap();
                    break;
                case 10:
                    translationFactory.loadSqlIsolationStatusMap();
                    break;
                case 11:
                    translationFactory.loadXAFunctionMap();
                    break;
                case 12:
                    translationFactory.loadTraceLevelMap();
                    break;
                case 15:
                    translationFactory.loadRequestOptionsMap();
                    break;
                case 16:
                    translationFactory.loadAdminFunctionsMap();
                    break;
                // Ids 0, 3, 13, 14 and 17 to 59 land here; because nothing is cached for them,
                // every later call repeats the attempt and again returns null.
                default:
                    /* translationId is in allowable range, but has not been defined */
                    translationFactory = null;
            }
            
            if (translationFactory != null) {
                /* was loaded with correct data */
                translationFactories.put(translationTable, translationFactory);
            }
        }
        }

        return translationFactory;
    }
    
    
    /** translates an integer to a string name of the parameter value
	 * @param lookup the integer to look up
	 */
    public final String translate(int lookup) {
        // The array lookup turns the int into the shared Integer key. A code outside 0 to 59
        // throws, is caught, is printed to standard output with its stack trace, and yields null,
        // while an unassigned code in range simply yields null from the map.
        try {
            Integer num = translationMap[lookup];
            String result = (String)numberLookup.get(num);
            return result;
        } catch (Exception e) {
            System.out.println("translate:Exception = " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /** translate with an integer to a string name of the parameter value
	 * @param lookup the integer to look up
	 */
    public final String translate(Integer lookup) {
        // Integer keys match by value, so any Integer with the same value finds the entry.
        return (String)numberLookup.get(lookup);
    }
    
    /** Look up a parameter value by name.
	 * @param lookup the parameter to look up
	 */
    public final int translate(String lookup) {
		// An unknown name yields 0, which never clashes with a real code because add refuses
		// values below 1.
		Integer translatedValue = (Integer) nameLookup.get(lookup);
		if (translatedValue == null) {
			return 0;
		} else {
			return translatedValue.intValue();
		}
    }

    /** Look up a whitespace delimited list by name
	 * @param s the string of names to look up 
	 * (ex "DELETE READ INSERT")
	 */
    public final int[] translateList(String s) {
        // StringTokenizer splits on spaces, tabs and line breaks, and the result has one slot per
        // token in order. For the group access table, "DELETE READ INSERT" gives [4, 1, 2], and an
        // unknown token such as "WRITE" leaves 0 in its slot.
        StringTokenizer st = new StringTokenizer(s);
        int[] results = new int[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            Integer parsedValue = (Integer)nameLookup.get(st.nextToken());
			if (null != parsedValue) {
				results[i++] = parsedValue.intValue();
            } else {
				results[i++] = 0;
			}
        }
        
        return results;
    }
    
    /** Look up each name of an array of strings
	 * @param lookup the string array to look up 
	 */
    public final int[] translate(String[] lookup) {
        // Follows the same rule as translateList: each position mirrors the input, with 0 for
        // names not in the table.
        int[] results = new int[lookup.length];
        for (int i = 0; i < lookup.length; i++) {
            Integer retrievedValue = (Integer) nameLookup.get(lookup[i]);
            if (null != retrievedValue) {
                results[i] = retrievedValue.intValue();
            } else {
                results[i] = 0;
            }
        }
        
        return results;
    }
    
    /**
     * size counts distinct codes; entrySet, despite its name, returns an iterator over
     * name-to-code entries.
     */
    public final int size() { return numberLookup.size(); }
    public final Iterator entrySet() { return nameLookup.entrySet().iterator(); }
    /**
     * Clears the cache for every translation id, not only this one. Later getTranslation calls
     * build fresh instances, while instances already held keep their own filled maps.
     */
    public final void unload() { synchronized (translationFactories) { translationFactories.clear(); } };
    public final String toString() { return nameLookup.toString(); }
    
    private final void add(String name, Integer num) {
        // The check runs before either put, so a rejected value leaves both maps untouched, and 0
        // stays free as the not-found result of translate(String).
        if (num.intValue() < 1) {
            throw new NullPointerException("Value must be 1 or greater.");
        }
        
        numberLookup.put(num,  name);
        nameLookup.put(name,     num);
    }

    private final void add(String name, int api_value) {
        // Codes index the shared array, so the highest usable code is 59; the largest assigned
        // here is 58, for prepare.
        add(name, translationMap[api_value]);
    }

    private final void loadGlobalMap() {
        add("true", 1);
        add("false", 2);
    }
    
    private final void loadPasswordStatusMap() {
        add("CannotExpire", 1);
        add("Nominal", 2);
        add("Expired", 3);
    }
    
    private final void loadAdminDocTypeMap() {
        add("database", 11);
        add("collection", 1);
        add("sqlconnection", 2);
        add("group", 3);
        add("documenttype", 4);
        add("path", 5);
        add("user", 6);
        add("transformation", 7);
        add("validation", 8);
        add("wordlist", 9);
        add("configuration", 10);
        add("verification", 12);
        add("backup", 13);
        add("restore", 14);
    }
    
    private final void loadUserStatusMap() {
        add("Locked", 1);
        add("Unlocked", 2);
    }
    
    private final void loadCollectionAccessLevelMap() { 	
        add("Normal", 1);
        add("ReadOnly", 2);
        add("AdminLock", 3);
    }
    
    private final void loadGroupAccessLevelMap() {
        add("READ", 1);
        add("INSERT", 2);
        // Each access level is a distinct power of two.
        add("DELETE", 4);
        add("UPDATE", 8);
    }
    
    private final void loadShutdownModesMap() {
        add("Normal", 1);
        add("Rollback", 2);
    }
    
    private final void loadSqlIsolationStatusMap() {
        add("READ_UNCOMMITTED", 1);
        add("READ_COMMITTED", 2);
        add("REPEATABLE_READ", 3);
        add("SERIALIZABLE", 4);
        add("SERVER_DEFAULT", 5);
    }
    
    private final void loadFunctionMap() {
        add("logoff", 2);
        add("logon", 4);
        add("begin", 10);
        add("commit", 11);
        add("rollback", 12);
        add("query", 13);
        add("metadata", 20);
        add("xa", 19);
        add("prepared-query", 24);
        add("tx-params", 25);
        add("callable-query", 26);
    }

    private final void loadXAFunctionMap() {
        add("start", 50);
        add("xa_commit", 51);
        add("xa_rollback", 52);
        add("end", 53);
        add("recover", 54);
        add("getTimeout", 55);
        add("setTimeout", 56);
        add("forget", 57);
        add("prepare", 58);
    }
    
    private final void loadTraceLevelMap() {
        add("d",    5);
        add("w",    3);
        add("i",    4);
        add("e",    2);
        add("f",    1);
    }
    
    /**
     * This loader and the next are public, so calling one again on the table it already filled
     * re-puts the same pairs and leaves the maps unchanged.
     */
    public final void loadRequestOptionsMap() {
        add("id",               1);
        add("request-id",       2);
        add("session-id",       3);
        add("function",         4);
        add("data",             5);
        add("trace-level",      6);
        add("user-name",        7);
        add("user-password",    8);
        add("user-dburi",       24);
        add("language",         9);
        add("statement",        19);
        add("properties",       21);
        add("uri",              20);
        add("result",           22);
        add("lock",             13);
        add("unlock",           23);
        add("query-options",    14);
        add("statement-id",     25);
        add("cci",              26);
    }

    public final void loadAdminFunctionsMap() {
        add("compress", 1);
    }

}
