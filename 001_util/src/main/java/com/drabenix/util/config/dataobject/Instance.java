package com.drabenix.util.config.dataobject;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Instance.
 */
public class Instance implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Instance id
     */
    private java.lang.String _id;

    /**
     * Holder for property information
     */
    private java.util.ArrayList _propertyList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Instance() {
        super();
        // The list is made once here and never reassigned, so accessors skip null checks. A new
        // instance has no properties and a null id.
        this._propertyList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Appends the given Property to the collection.
     * 
     * @param vProperty
     */
    public void addProperty(
            final com.drabenix.util.config.dataobject.Property vProperty)
    throws java.lang.IndexOutOfBoundsException {
        // Null and repeated properties are both accepted.
        _propertyList.add(vProperty);
    }

    /**
     * 
     * 
     * @param index
     * @param vProperty
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addProperty(
            final int index,
            final com.drabenix.util.config.dataobject.Property vProperty)
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList allows 0 through size, and size appends. Later properties shift right:
        // inserting at 2 in a list of four moves the old 2 and 3 to 3 and 4.
        _propertyList.add(index, vProperty);
    }

    /**
     * Method clearProperty.
     */
    public void clearProperty() {
        _propertyList.clear();
    }

    /**
     * Method enumerateProperty.
     * 
     * @return an Enumeration over all
     * com.drabenix.util.config.dataobject.Property elements
     */
    public java.util.Enumeration enumerateProperty() {
        // The enumeration is backed by the live list. Adding or removing properties during it
        // makes the ArrayList iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_propertyList.iterator());
    }

    /**
     * Returns the value of field 'id'. The field 'id' has the
     * following description: Instance id
     * 
     * @return the value of field 'Id'.
     */
    public java.lang.String getId() {
        return this._id;
    }

    /**
     * Method getProperty.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.drabenix.util.config.dataobject.Property at the given index
     */
    public com.drabenix.util.config.dataobject.Property getProperty(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > _propertyList.size()) {
            throw new IndexOutOfBoundsException();
        }

        // Only typed methods insert into the list, so the cast holds. A stored null comes back as
        // null.
        return (com.drabenix.util.config.dataobject.Property) _propertyList.get(index);
    }

    /**
     * Method getProperty.Returns the contents of the collection in
     * an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.drabenix.util.config.dataobject.Property[] getProperty(
    ) {
        com.drabenix.util.config.dataobject.Property[] array = 
            new com.drabenix.util.config.dataobject.Property[0];
        // With a zero-length argument, toArray allocates a new array of exactly the list size. An
        // empty list gives an empty array, and changing the array does not change the list.
        return (com.drabenix.util.config.dataobject.Property[]) this._propertyList.toArray(array);
    }

    /**
     * Method getPropertyCount.
     * 
     * @return the size of this collection
     */
    public int getPropertyCount(
    ) {
        return this._propertyList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException is mapped to false; other exceptions propagate.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor validates by default before writing, so an invalid object surfaces here as
        // ValidationException.
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method removeProperty.
     * 
     * @param vProperty
     * @return true if the object was removed from the collection.
     */
    public boolean removeProperty(
            final com.drabenix.util.config.dataobject.Property vProperty) {
        // Only the first match is removed, compared with equals as Property defines it.
        boolean removed = _propertyList.remove(vProperty);
        return removed;
    }

    /**
     * Sets the value of field 'id'. The field 'id' has the
     * following description: Instance id
     * 
     * @param id the value of field 'id'.
     */
    public void setId(
            final java.lang.String id) {
        // Null is accepted and stored as given.
        this._id = id;
    }

    /**
     * 
     * 
     * @param index
     * @param vProperty
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setProperty(
            final int index,
            final com.drabenix.util.config.dataobject.Property vProperty)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > _propertyList.size()) {
            throw new IndexOutOfBoundsException();
        }
        // The property is replaced in place, so the size is unchanged and no element moves.
        _propertyList.set(index, vProperty);
    }

    /**
     * 
     * 
     * @param propertyArray
     */
    public void setProperty(
            final com.drabenix.util.config.dataobject.Property[] propertyArray) {
        //-- copy array
        _propertyList.clear();

        // The clear runs first, so a null array leaves the list empty and then throws
        // NullPointerException. References are copied, so later edits to the array do not reach
        // the list.
        for (int i = 0; i < propertyArray.length; i++) {
                this._propertyList.add(propertyArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.drabenix.util.config.dataobject.Instance
     */
    public static com.drabenix.util.config.dataobject.Instance unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast holds because this exact class is passed to Castor.
        return (com.drabenix.util.config.dataobject.Instance) Unmarshaller.unmarshal(com.drabenix.util.config.dataobject.Instance.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // A new Validator per call means no state is kept between calls.
        validator.validate(this);
    }

}
