/*
 * Serializable pair of a name string and a value string, with plain getters and setters; the
 * no-argument constructor leaves both null, and each setter stores its argument as given.
 */
package com.drabenix.util.config.dataobject;

/**
 * Class Property: a name and its value.
 */
public class Property implements java.io.Serializable {

    /**
     * Property name
     */
    private java.lang.String _name;

    /**
     * Property value
     */
    private java.lang.String _value;

    public Property() {
        super();
    }

    public java.lang.String getName() {
        return this._name;
    }

    public java.lang.String getValue() {
        return this._value;
    }

    public void setName(final java.lang.String name) {
        this._name = name;
    }

    public void setValue(final java.lang.String value) {
        this._value = value;
    }
}
