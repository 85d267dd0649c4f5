package com.drabenix.util.xml;

import com.drabenix.util.SkipList;

import java.util.HashMap;
import java.util.Map;

public class SchemaTypeFactory {
    private SkipList m_intToSchemaTypeList = new SkipList ();
    private Map m_qnameToSchemaTypeMap = new HashMap ();

    /**
     * Must stay above the static block. SchemaType constructors call getInstance() while this
     * class is still initializing and would get null if m_instance were not yet set.
     */
    protected static SchemaTypeFactory m_instance = new SchemaTypeFactory ();

    /** Ensures SchemaType is initialized, so that its constants are
      * registered with this factory. */
    static {
        // Forces the constants to register even when this class is loaded before SchemaType.
        SchemaType.initializeSchemaTypeConstants ();
    }
    
    protected SchemaTypeFactory () {
        // this ctor intentionally left blank
    }

    public static SchemaTypeFactory getInstance () {
        return m_instance;
    }

    public String getStringRepresentation (int a_schemaType) {
        return m_intToSchemaTypeList.get (a_schemaType).toString ();
    }

    public SchemaType getSchemaType (int a_schemaType) {
        return ((SchemaType) m_intToSchemaTypeList.get (a_schemaType));
    }

    public synchronized SchemaType getSchemaTypeFromQName (QName a_schemaTypeQName) {
        return (SchemaType) m_qnameToSchemaTypeMap.get (a_schemaTypeQName);
    }

    /** Adds an entry to this list - registration is done by implicit static
      * initialization in the type class - this is for internal use. */
    public synchronized void registerSchemaTypeWithFactory (SchemaType a_schemaType) {
        m_intToSchemaTypeList.add (a_schemaType.getIntValue (), a_schemaType);
        // A later type with an equal QName replaces the earlier one in this map.
        m_qnameToSchemaTypeMap.put (a_schemaType.getQName (), a_schemaType);
    }
}
