/*
 * Publishes the names of the built-in data types as CharString constants, pairs each with the
 * shared namespace constant in a QName, and registers every pair in a lookup map. The static
 * initializer fills the map once, when the class loads, so both getTigDataType overloads see the
 * full table from their first call. The String overload wraps its argument in a new CharString and
 * delegates to the CharArrayReference overload, which does the map lookup. A type missing from the
 * static block cannot be found by name, even if its constants exist.
 */
package com.drabenix.util;

import com.drabenix.util.xml.QName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>TigBasicDataTypes</code> contains the names of the TigerLogic
 * system-supplied basic data types found in the Core schema.
 *
 */

public class TigBasicDataTypes
{
    /** Namespace */
    public static final CharArrayReference TIG_NAMESPACE =
        new CharString("http://www.rainingdata.com/TigerLogic/namespaces/tig");

    /** Actual data type names */
    public static final CharArrayReference TIG_ENTRY_ID_COMPONENT    = new CharString("EntryIdComponent");
    /**
     * Each name constant below is used twice: as the local part of its QName and as that QName's
     * key in TIG_DATA_TYPES.
     */
    public static final CharArrayReference TIG_ENTRY_ID              = new CharString("EntryId");
    public static final CharArrayReference TIG_DOCUMENT_NAME         = new CharString("DocumentName");

    public static final CharArrayReference TIG_ACCESS_LEVEL          = new CharString("AccessLevel");
    public static final CharArrayReference TIG_LOCK_TYPE             = new CharString("LockType");
    public static final CharArrayReference TIG_PERMISSION            = new CharString("Permission");
    public static final CharArrayReference TIG_PERMISSION_LIST       = new CharString("PermissionList");
    public static final CharArrayReference TIG_USER_ID               = new CharString("UserId");
    public static final CharArrayReference TIG_USER_FULL_NAME        = new CharString("UserFullName");
    public static final CharArrayReference TIG_GROUPS                = new CharString("Groups");
    public static final CharArrayReference TIG_GROUP                 = new CharString("Group");
    public static final CharArrayReference TIG_GROUP_NAME            = new CharString("GroupName");
    
    /**
     * The names are case-sensitive literals, and a lookup must reproduce one exactly to find its
     * QName.
     */
    public static final CharArrayReference TIG_SCHEMA_PRIMITIVE      = new CharString("SchemaPrimitive");
    public static final CharArrayReference TIG_PROPERTY_REQUEST_TYPE  = new CharString("PropertyRequestType");
    public static final CharArrayReference TIG_DAY_OF_WEEK           = new CharString("DayOfWeek");
    public static final CharArrayReference TIG_DAY_OF_WEEK_LIST      = new CharString("DayOfWeekList");
    public static final CharArrayReference TIG_NAMESPACE_PREFIX      = new CharString("NamespacePrefix");

    /** Customized string types */
    
    public static final CharArrayReference TIG_EMAIL_ADDRESS         = new CharString("EmailAddress");
    /**
     * Customized string types are registered like the core names; nothing in this class keeps the
     * groups apart.
     */
    public static final CharArrayReference TIG_SQL_TYPE              = new CharString("SQLType");
    public static final CharArrayReference TIG_JAVA_PATH             = new CharString("JavaPath");

    /** Customized numeric types */
    
    public static final CharArrayReference TIG_UNLIMITED_POSITIVE_INTEGER =
        new CharString("UnlimitedPositiveInteger");

    /** <code>QName</code> equivalents */
    
    public static final QName ENTRY_ID_COMPONENT = new QName(TIG_NAMESPACE, TIG_ENTRY_ID_COMPONENT);
    /**
     * These initializers read the name constants declared above, so each name must be declared
     * before the QName that uses it.
     */
    public static final QName ENTRY_ID = new QName(TIG_NAMESPACE, TIG_ENTRY_ID);
    public static final QName DOCUMENT_NAME = new QName(TIG_NAMESPACE, TIG_DOCUMENT_NAME);
    
    public static final QName ACCESS_LEVEL = new QName(TIG_NAMESPACE, TIG_ACCESS_LEVEL);
    public static final QName LOCK_TYPE = new QName(TIG_NAMESPACE, TIG_LOCK_TYPE);
    public static final QName PERMISSION = new QName(TIG_NAMESPACE, TIG_PERMISSION);
    public static final QName PERMISSION_LIST = new QName(TIG_NAMESPACE, TIG_PERMISSION_LIST);
    public static final QName USER_ID = new QName(TIG_NAMESPACE, TIG_USER_ID);
    public static final QName USER_FULL_NAME = new QName(TIG_NAMESPACE, TIG_USER_FULL_NAME);
    public static final QName GROUPS = new QName(TIG_NAMESPACE, TIG_GROUPS);
    public static final QName GROUP = new QName(TIG_NAMESPACE, TIG_GROUP);
    public static final QName GROUP_NAME = new QName(TIG_NAMESPACE, TIG_GROUP_NAME);
    
    public static final QName SCHEMA_PRIMITIVE = new QName(TIG_NAMESPACE, TIG_SCHEMA_PRIMITIVE);
    public static final QName PROPERTY_REQUEST_TYPE = new QName(TIG_NAMESPACE, TIG_PROPERTY_REQUEST_TYPE);
    public static final QName DAY_OF_WEEK = new QName(TIG_NAMESPACE, TIG_DAY_OF_WEEK);
    public static final QName DAY_OF_WEEK_LIST = new QName(TIG_NAMESPACE, TIG_DAY_OF_WEEK_LIST);
    public static final QName NAMESPACE_PREFIX = new QName(TIG_NAMESPACE, TIG_NAMESPACE_PREFIX);

    /**
     * Like every other QName here, this pairs TIG_NAMESPACE with the matching name constant, so
     * all built-in types share one namespace.
     */
    public static final QName EMAIL_ADDRESS = new QName(TIG_NAMESPACE, TIG_EMAIL_ADDRESS);
    public static final QName SQL_TYPE = new QName(TIG_NAMESPACE, TIG_SQL_TYPE);
    public static final QName JAVA_PATH = new QName(TIG_NAMESPACE, TIG_JAVA_PATH);

    public static final QName UNLIMITED_POSITIVE_INTEGER = new QName(TIG_NAMESPACE, TIG_UNLIMITED_POSITIVE_INTEGER);
    
    /**
     * Keyed by the name constants and holding their QNames; the raw types are why getTigDataType
     * must cast. It is written only in the static block, and the synchronized wrapper guards each
     * map call for concurrent readers.
     */
    private static final Map TIG_DATA_TYPES = Collections.synchronizedMap(new HashMap());

    /**
     * Registration of system-supplied data types
     */

    static
    {
        // Each put uses the very name object held by its QName. Registering the same name twice
        // would leave only the later QName in the map.
        TIG_DATA_TYPES.put(TIG_ENTRY_ID_COMPONENT, ENTRY_ID_COMPONENT);
        TIG_DATA_TYPES.put(TIG_ENTRY_ID, ENTRY_ID);
        TIG_DATA_TYPES.put(TIG_DOCUMENT_NAME, DOCUMENT_NAME);
        
        TIG_DATA_TYPES.put(TIG_ACCESS_LEVEL, ACCESS_LEVEL);
        TIG_DATA_TYPES.put(TIG_LOCK_TYPE, LOCK_TYPE);
        TIG_DATA_TYPES.put(TIG_PERMISSION, PERMISSION);
        TIG_DATA_TYPES.put(TIG_PERMISSION_LIST, PERMISSION_LIST);
        TIG_DATA_TYPES.put(TIG_USER_ID, USER_ID);
        TIG_DATA_TYPES.put(TIG_USER_FULL_NAME, USER_FULL_NAME);
        TIG_DATA_TYPES.put(TIG_GROUPS, GROUPS);
        TIG_DATA_TYPES.put(TIG_GROUP, GROUP);
        TIG_DATA_TYPES.put(TIG_GROUP_NAME, GROUP_NAME);
        
        TIG_DATA_TYPES.put(TIG_SCHEMA_PRIMITIVE, SCHEMA_PRIMITIVE);
        TIG_DATA_TYPES.put(TIG_PROPERTY_REQUEST_TYPE, PROPERTY_REQUEST_TYPE);
        TIG_DATA_TYPES.put(TIG_DAY_OF_WEEK, DAY_OF_WEEK);
        TIG_DATA_TYPES.put(TIG_DAY_OF_WEEK_LIST, DAY_OF_WEEK_LIST);
        TIG_DATA_TYPES.put(TIG_NAMESPACE_PREFIX, NAMESPACE_PREFIX);

        TIG_DATA_TYPES.put(TIG_EMAIL_ADDRESS, EMAIL_ADDRESS);
        TIG_DATA_TYPES.put(TIG_SQL_TYPE, SQL_TYPE);
        TIG_DATA_TYPES.put(TIG_JAVA_PATH, JAVA_PATH);

        // A new built-in type needs a name constant, a QName and a put here; without the put, both
        // lookups return null for it.
        TIG_DATA_TYPES.put(TIG_UNLIMITED_POSITIVE_INTEGER, UNLIMITED_POSITIVE_INTEGER);
    }

    /**
     * Function to map from specified data type to QName
     *
     * @param   tigDataTypeString   the data type to map to QName.
     * @return  the QName.
     */
    
    public static final QName getTigDataType(String tigDataTypeString)
    {
        // The key is a fresh CharString, not one of the registered objects, so the match relies on
        // CharString's equals and hashCode and not on identity.
        return getTigDataType(new CharString(tigDataTypeString));
    }

    /**
     * Function to map from specified data type to QName
     *
     * @param   tigDataTypeCharArrayRef     the data type to map to QName.
     * @return  the QName.
     */
    
    public static final QName getTigDataType(CharArrayReference tigDataTypeCharArrayRef)
    {
        // HashMap.get returns null for an unregistered name, so callers must handle null. For
        // example, "EntryId" yields ENTRY_ID, while "entryid" finds nothing unless the key's
        // equals ignores case.
        return (QName) TIG_DATA_TYPES.get(tigDataTypeCharArrayRef);
    }
}
