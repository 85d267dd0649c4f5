package com.drabenix.util;

import java.io.Serializable;

/**
 * The Ternary class wraps a value of three possibilities.
 *
 */

public class Ternary
    implements Serializable
{
    /** Constants */
    public static final int NOT_SET  = 0;   /** Was not set yet */
    public static final int SET_TRUE = 1;   /** Set to true */
    public static final int SET_FALSE = 2;  /** Set to false */

    /** Member fields */
    private short m_ternaryValue = NOT_SET;  /** Wrapped ternary state */

    /**
     * Constructs an empty Ternary instance
     */

    public Ternary() { super(); }

    /**
     * Constructs a Ternary instance with an existing ternary state
     */

    public Ternary(int ternaryValue)
    {
        super();
        setTernary(ternaryValue);
    }

    /**
     * Constructs a Ternary instance with an existing Boolean state
     */

    public Ternary(boolean booleanValue)
    {
        super();
        setTernary(booleanValue);
    }

    /**
     * Constructs a Ternary instance with an existing String state
     */

    public Ternary(String stringValue)
    {
        super();
        int intValue = Integer.parseInt(stringValue);
        setTernary(intValue);
    }
    
    /**
     * Sets the ternary state based on the boolean value
     * Note that this method is mainly used internally as
     * usually ternary is not used as just a boolean.
     */

    public void setTernary(boolean booleanValue)
    {
        if (booleanValue)
            m_ternaryValue = SET_TRUE;
        else
            m_ternaryValue = SET_FALSE;
    }

    /**
     * Sets the ternary state based on the integer value
     */

    public void setTernary(int ternaryValue)
        throws NumberFormatException
    {
        if (ternaryValue < NOT_SET || ternaryValue > SET_FALSE)
            throw new NumberFormatException("Invalid Ternary value specified.");

        m_ternaryValue = (short) ternaryValue;
    }

    /**
     * Determines if the ternary state contains any data
     */

    public boolean isSet() {return m_ternaryValue != NOT_SET;}

    /**
     * Determines if the ternary state hasn't been set
     */

    public boolean isNotSet() {return m_ternaryValue == NOT_SET;}

    /**
     * Determines if the ternary state contains true
     */

    public boolean isSetTrue() {return m_ternaryValue == SET_TRUE;}

    /**
     * Determines if the ternary state contains false
     */

    public boolean isSetFalse() {return m_ternaryValue == SET_FALSE;}

    /**
     * Gets the ternary state
     */

    public int ternaryValue() {return m_ternaryValue;}

    public boolean equals(Object object)
    {
        if (this == object)
            return true;

        /** Compare against boolean values */

        if (isSet() && object instanceof Boolean)
            return equals(((Boolean) object).booleanValue());

        try {return ((Ternary) object).ternaryValue() == ternaryValue();}
        catch(Exception exception) {return false;}
    }

    public int hashCode()
    {
        return m_ternaryValue;
    }

    /** Compares to a boolean value */

    public boolean equals(boolean booleanValue)
    {
        if (isSet())
            return booleanValue == isSetTrue();

        return false;
    }

    /** Compares to a ternary value */

    public boolean equals(int intValue)
    {
        return m_ternaryValue == (short) intValue;
    }

    public String toString()
    {
        return "" + m_ternaryValue;
    }
}
