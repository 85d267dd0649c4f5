package com.drabenix.util.config.dataobject;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class ConfigurationSettings.
 */
public class ConfigurationSettings implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _id;

    /**
     * Holder for Root elements
     */
    private java.util.ArrayList _rootList;


      //----------------/
     //- Constructors -/
    //----------------/

    public ConfigurationSettings() {
        super();
        // Every new object, including one Castor creates while unmarshalling, starts with this id
        // until setId replaces it. clearRoot does not reset it.
        setId("configuration-settings");
        // The list is created here and never reassigned, so the accessors can use it without a
        // null check. A new object holds zero roots.
        this._rootList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Appends the given Root to the collection.
     * 
     * @param vRoot
     */
    public void addRoot(
            final com.drabenix.util.config.dataobject.Root vRoot)
    throws java.lang.IndexOutOfBoundsException {
        // Null and duplicate roots are both accepted.
        _rootList.add(vRoot);
    }

    /**
     * 
     * 
     * @param index
     * @param vRoot
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addRoot(
            final int index,
            final com.drabenix.util.config.dataobject.Root vRoot)
    throws java.lang.IndexOutOfBoundsException {
        // Valid positions run from 0 to size inclusive, and size means append. Later entries move
        // up one: inserting at 0 in a list of two moves them to 1 and 2.
        _rootList.add(index, vRoot);
    }

    /**
     * Method clearRoot.
     */
    public void clearRoot() {
        _rootList.clear();
    }

    /**
     * Method enumerateRoot.
     * 
     * @return an Enumeration over all
     * com.drabenix.util.config.dataobject.Root elements
     */
    public java.util.Enumeration enumerateRoot() {
        // The enumeration reads the live list. Changing the roots while enumerating makes the
        // ArrayList iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_rootList.iterator());
    }

    /**
     * Returns the value of field 'id'.
     * 
     * @return the value of field 'Id'.
     */
    public java.lang.String getId() {
        return this._id;
    }

    /**
     * Method getRoot.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.drabenix.util.config.dataobject.Root at the given index
     */
    public com.drabenix.util.config.dataobject.Root getRoot(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > _rootList.size()) {
            throw new IndexOutOfBoundsException();
        }

        // Every insert path takes a Root, so the cast holds. A stored null is returned as null.
        return (com.drabenix.util.config.dataobject.Root) _rootList.get(index);
    }

    /**
     * Method getRoot.Returns the contents of the collection in an
     * Array.  <p>Note:  Just in case the collection contents are
     * changing in another thread, we pass a 0-length Array of the
     * correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.drabenix.util.config.dataobject.Root[] getRoot(
    ) {
        com.drabenix.util.config.dataobject.Root[] array = 
            new com.drabenix.util.config.dataobject.Root[0];
        // A zero-length argument makes toArray return a fresh array of exactly the current size.
        // No roots gives an empty array, and edits to the array do not touch the list.
        return (com.drabenix.util.config.dataobject.Root[]) this._rootList.toArray(array);
    }

    /**
     * Method getRootCount.
     * 
     * @return the size of this collection
     */
    public int getRootCount(
    ) {
        return this._rootList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException becomes false; other exceptions still propagate.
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
        // By default Castor validates before writing, so an invalid tree fails here with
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
     * Method removeRoot.
     * 
     * @param vRoot
     * @return true if the object was removed from the collection.
     */
    public boolean removeRoot(
            final com.drabenix.util.config.dataobject.Root vRoot) {
        // Only the first match is removed. Root does not override equals, so a match must be the
        // same object.
        boolean removed = _rootList.remove(vRoot);
        return removed;
    }

    /**
     * Sets the value of field 'id'.
     * 
     * @param id the value of field 'id'.
     */
    public void setId(
            final java.lang.String id) {
        // Null is stored as given, replacing the constructor's default.
        this._id = id;
    }

    /**
     * 
     * 
     * @param index
     * @param vRoot
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setRoot(
            final int index,
            final com.drabenix.util.config.dataobject.Root vRoot)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > _rootList.size()) {
            throw new IndexOutOfBoundsException();
        }
        // The entry is replaced in place, leaving the size and order of the others unchanged.
        _rootList.set(index, vRoot);
    }

    /**
     * 
     * 
     * @param rootArray
     */
    public void setRoot(
            final com.drabenix.util.config.dataobject.Root[] rootArray) {
        //-- copy array
        _rootList.clear();

        // The list is cleared before the loop, so a null array empties it and then throws
        // NullPointerException. The array's elements are shared, not copied.
        for (int i = 0; i < rootArray.length; i++) {
                this._rootList.add(rootArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * com.drabenix.util.config.dataobject.ConfigurationSettings
     */
    public static com.drabenix.util.config.dataobject.ConfigurationSettings unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor is asked for exactly this class, which makes the cast hold.
        return (com.drabenix.util.config.dataobject.ConfigurationSettings) Unmarshaller.unmarshal(com.drabenix.util.config.dataobject.ConfigurationSettings.class, reader);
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
        // A fresh Validator each call keeps no state between calls.
        validator.validate(this);
    }

}
