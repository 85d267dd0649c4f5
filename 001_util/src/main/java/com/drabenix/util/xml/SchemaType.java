package com.drabenix.util.xml;

import com.drabenix.util.CharString;
import com.drabenix.util.UnsyncStringBuffer;

/**
 * This is a file to hold schema types.  It also includes
 * constants for each schema type to allow the user the ability
 * to tailor implementations to specific schema types without
 * having to loop through a list, etc.  This allows the user to
 * quickly and efficiently determine schema types.
 *
 * The user may extend this class but it is considered bad practice
 * to override functionality from this class as that defeats the
 * purpose.
 */
public class SchemaType {
    /**
     * Must stay declared before the type constants. Static fields initialize in textual order, so
     * a constant built earlier would capture a null namespace URI.
     */
    public static final CharString SCHEMA_URI = new CharString("http://www.w3.org/2001/XMLSchema");
    /**
     * Only DAY_TIME_DURATION and YEAR_MONTH_DURATION use this URI.
     */
    public static final CharString EXT_SCHEMA_URI = new CharString("http://www.w3.org/2003/05/xpath-datatypes");
    /** Not set.  This is to be used for non-simple and non-complex
      * schema types - i.e. it is here so that we can call
      * getSchemaType on non-simple and non-complex types. */
    public static final SchemaType NONE_SCHEMA_TYPE = new SchemaType(0, new QName(SchemaType.SCHEMA_URI, new CharString("none")));
    /**
     * Int values are the registration keys and must be unique. 5 to 9 are unused, so code must not
     * assume the values are contiguous. Each constant registers itself with SchemaTypeFactory as
     * this class initializes.
     */
    public static final SchemaType ANY_TYPE = new SchemaType(1, new QName(SchemaType.SCHEMA_URI, new CharString("anyType")));
    /** Any simple type 
      * (this is a generic simple type encompassing 
      *  all other specific types). */
    public static final SchemaType ANY_SIMPLE_TYPE = new SchemaType(2, new QName(SchemaType.SCHEMA_URI, new CharString("anySimpleType")));    
    public static final SchemaType ANY_ATOMIC_TYPE = new SchemaType(3, new QName(SchemaType.SCHEMA_URI, new CharString("anyAtomicType")));
    public static final SchemaType UNTYPED_ATOMIC = new SchemaType(4, new QName(SchemaType.SCHEMA_URI, new CharString("untypedAtomic")));
    public static final SchemaType ANY_URI = new SchemaType(10, new QName(SchemaType.SCHEMA_URI, new CharString("anyURI")));
    public static final SchemaType BASE64_BINARY = new SchemaType(11, new QName(SchemaType.SCHEMA_URI, new CharString("base64Binary")));
    public static final SchemaType BOOLEAN = new SchemaType(12, new QName(SchemaType.SCHEMA_URI, new CharString("boolean")));
    public static final SchemaType BYTE = new SchemaType(13, new QName(SchemaType.SCHEMA_URI, new CharString("byte")));
    public static final SchemaType DATE = new SchemaType(14, new QName(SchemaType.SCHEMA_URI, new CharString("date")));
    public static final SchemaType DATE_TIME = new SchemaType(15, new QName(SchemaType.SCHEMA_URI, new CharString("dateTime")));
    public static final SchemaType DAY_TIME_DURATION = new SchemaType(16, new QName(SchemaType.EXT_SCHEMA_URI, new CharString("dayTimeDuration")));
    public static final SchemaType DECIMAL = new SchemaType(17, new QName(SchemaType.SCHEMA_URI, new CharString("decimal")));    
    public static final SchemaType DOUBLE = new SchemaType(18, new QName(SchemaType.SCHEMA_URI, new CharString("double")));
    public static final SchemaType DURATION = new SchemaType(19, new QName(SchemaType.SCHEMA_URI, new CharString("duration")));
    public static final SchemaType ENTITIES = new SchemaType(20, new QName(SchemaType.SCHEMA_URI, new CharString("ENTITIES")));
    public static final SchemaType ENTITY = new SchemaType(21, new QName(SchemaType.SCHEMA_URI, new CharString("ENTITY")));
    public static final SchemaType FLOAT = new SchemaType(22, new QName(SchemaType.SCHEMA_URI, new CharString("float")));
    public static final SchemaType GDAY = new SchemaType(23, new QName(SchemaType.SCHEMA_URI, new CharString("gDay")));
    public static final SchemaType GMONTH = new SchemaType(24, new QName(SchemaType.SCHEMA_URI, new CharString("gMonth")));
    public static final SchemaType GMONTH_DAY = new SchemaType(25, new QName(SchemaType.SCHEMA_URI, new CharString("gMonthDay")));
    public static final SchemaType GYEAR = new SchemaType(26, new QName(SchemaType.SCHEMA_URI, new CharString("gYear")));
    public static final SchemaType GYEAR_MONTH = new SchemaType(27, new QName(SchemaType.SCHEMA_URI, new CharString("gYearMonth")));
    public static final SchemaType HEX_BINARY = new SchemaType(28, new QName(SchemaType.SCHEMA_URI, new CharString("hexBinary")));
    public static final SchemaType ID = new SchemaType(29, new QName(SchemaType.SCHEMA_URI, new CharString("ID")));
    public static final SchemaType ID_REF = new SchemaType(30, new QName(SchemaType.SCHEMA_URI, new CharString("IDREF")));
    public static final SchemaType ID_REFS = new SchemaType(31, new QName(SchemaType.SCHEMA_URI, new CharString("IDREFS")));
    public static final SchemaType INT = new SchemaType(32, new QName(SchemaType.SCHEMA_URI, new CharString("int")));
    public static final SchemaType INTEGER = new SchemaType(33, new QName(SchemaType.SCHEMA_URI, new CharString("integer")));
    public static final SchemaType LANGUAGE = new SchemaType(34, new QName(SchemaType.SCHEMA_URI, new CharString("language")));
    public static final SchemaType LONG = new SchemaType(35, new QName(SchemaType.SCHEMA_URI, new CharString("long")));
    public static final SchemaType NAME = new SchemaType(36, new QName(SchemaType.SCHEMA_URI, new CharString("Name")));
    public static final SchemaType NC_NAME = new SchemaType(37, new QName(SchemaType.SCHEMA_URI, new CharString("NCName")));
    public static final SchemaType NEGATIVE_INTEGER = new SchemaType(38, new QName(SchemaType.SCHEMA_URI, new CharString("negativeInteger")));
    public static final SchemaType NMTOKEN = new SchemaType(39, new QName(SchemaType.SCHEMA_URI, new CharString("NMTOKEN")));
    public static final SchemaType NMTOKENS = new SchemaType(40, new QName(SchemaType.SCHEMA_URI, new CharString("NMTOKENS")));
    public static final SchemaType NON_NEGATIVE_INTEGER = new SchemaType(41, new QName(SchemaType.SCHEMA_URI, new CharString("nonNegativeInteger")));
    public static final SchemaType NON_POSITIVE_INTEGER = new SchemaType(42, new QName(SchemaType.SCHEMA_URI, new CharString("nonPositiveInteger")));
    public static final SchemaType NORMALIZED_STRING = new SchemaType(43, new QName(SchemaType.SCHEMA_URI, new CharString("normalizedString")));
    public static final SchemaType NOTATION = new SchemaType(44, new QName(SchemaType.SCHEMA_URI, new CharString("NOTATION")));
    public static final SchemaType POSITIVE_INTEGER = new SchemaType(45, new QName(SchemaType.SCHEMA_URI, new CharString("positiveInteger")));
    public static final SchemaType QNAME = new SchemaType(46, new QName(SchemaType.SCHEMA_URI, new CharString("QName")));
    public static final SchemaType SHORT = new SchemaType(47, new QName(SchemaType.SCHEMA_URI, new CharString("short")));
    public static final SchemaType STRING = new SchemaType(48, new QName(SchemaType.SCHEMA_URI, new CharString("string")));
    public static final SchemaType TIME = new SchemaType(49, new QName(SchemaType.SCHEMA_URI, new CharString("time")));
    public static final SchemaType TOKEN = new SchemaType(50, new QName(SchemaType.SCHEMA_URI, new CharString("token")));    
    public static final SchemaType UNSIGNED_BYTE = new SchemaType(51, new QName(SchemaType.SCHEMA_URI, new CharString("unsignedByte")));
    public static final SchemaType UNSIGNED_INT = new SchemaType(52, new QName(SchemaType.SCHEMA_URI, new CharString("unsignedInt")));
    public static final SchemaType UNSIGNED_LONG = new SchemaType(53, new QName(SchemaType.SCHEMA_URI, new CharString("unsignedLong")));
    public static final SchemaType UNSIGNED_SHORT = new SchemaType(54, new QName(SchemaType.SCHEMA_URI, new CharString("unsignedShort")));
    public static final SchemaType YEAR_MONTH_DURATION = new SchemaType(55, new QName(SchemaType.EXT_SCHEMA_URI, new CharString("yearMonthDuration")));

    /**
     * Default prefix for toPrefixString(). It is applied whatever the type's namespace, including
     * the EXT_SCHEMA_URI types.
     */
    private static final String XS = "xs:";

    /** Saves an instance of the type - this has a
      * one-to-one mapping to SchemaType numbers. */
    private int m_intType;

    /** The qualified name for the type. */
    private QName m_qName;

    /** Calling this forces this class, and so the registration of its
      * constants with the factory, to be initialized. */
    static void initializeSchemaTypeConstants () {
        // this function intentionally left blank
    }

    /**
     * Registration happens in the constructor, so every instance, subclass ones included, is known
     * to the factory once constructed.
     */
    protected SchemaType (int a_intType,
                          QName a_qName) {
        m_intType = a_intType;
        m_qName = a_qName;
    
        // Called last so the factory sees both fields set. registerWithFactory is overridable, and
        // an override runs before any subclass field initializers.
        registerWithFactory ();
    }

    /** Registers this type with the factory. */
    protected void registerWithFactory () {
        // During SchemaType class initialization this call may itself start SchemaTypeFactory
        // initialization. That class's field order keeps m_instance ready in time.
        SchemaTypeFactory.getInstance ().registerSchemaTypeWithFactory (this);
    }

    /** @return the type local name only.  (i.e. sans namespace or prefix) */
    public String toString () {
        // Drops the namespace: DAY_TIME_DURATION gives "dayTimeDuration".
        return m_qName.getLocalName ().toString ();
    }

    /** @return the type with "xs:" prefixed namespace prefix.  See below. */
    public String toPrefixString () {
        return toPrefixString (SchemaType.XS);
    }

    /** @return  the type with the supplied prefix 
        - e.g. toPrefixString("new_ns:")
              would return "new_ns:MyType" 
        - e.g. toPrefixString("new_ns")
              would also return "new_ns:MyType" */
    public String toPrefixString (String a_prefixToUse) {
        UnsyncStringBuffer toReturn = new UnsyncStringBuffer (a_prefixToUse);
        // A colon anywhere in the prefix suppresses the separator. For STRING, both "new_ns" and
        // "new_ns:" give "new_ns:string".
        if (a_prefixToUse.indexOf (':') == -1) {
            toReturn.append (':');
        }
        toReturn.append (toString ());
        return toReturn.toString ();
    }

    /**
     * This value is the type's identity: equals compares only it, not the QName.
     */
    public int getIntValue () {
        return m_intType;
    }

    public QName getQName () {
        return m_qName;
    }

    public boolean equals (Object a_object) {
        try {
            // A non-SchemaType gives false through the caught ClassCastException. Null gives false
            // before the cast.
            return a_object != null && (m_intType == ((SchemaType) a_object).m_intType);
        } catch (ClassCastException ce) {
            return false;
        }
    }
}
