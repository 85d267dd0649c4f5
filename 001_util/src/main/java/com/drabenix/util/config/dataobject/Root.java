package com.drabenix.util.config.dataobject;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Root.
 */
public class Root implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * id value
     */
    private java.lang.String _id;

    /**
     * Holder for Configurable elements
     */
    private java.util.ArrayList _configurableList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Root() {
        super();
        // The list is created once and never reassigned, so no accessor needs a null check. A new
        // root starts with no configurables and a null id.
        this._configurableList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Appends the given Configurable to the collection.
     * 
     * @param vConfigurable
     */
    public void addConfigurable(
            final com.drabenix.util.config.dataobject.Configurable vConfigurable)
    throws java.lang.IndexOutOfBoundsException {
        // Null and duplicate configurables are both accepted, and the same object may be listed
        // twice.
        _configurableList.add(vConfigurable);
    }

    /**
     * 
     * 
     * @param index
     * @param vConfigurable
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addConfigurable(
            final int index,
            final com.drabenix.util.config.dataobject.Configurable vConfigurable)
    throws java.lang.IndexOutOfBoundsException {
        // Positions 0 through size are valid, and size appends. Later entries shift up: inserting
        // at 0 in a list of three moves them to 1, 2 and 3.
        _configurableList.add(index, vConfigurable);
    }

    /**
     * Method clearConfigurable.
     */
    public void clearConfigurable() {
        _configurableList.clear();
    }

    /**
     * Method enumerateConfigurable.
     * 
     * @return an Enumeration over all
     * com.drabenix.util.config.dataobject.Configurable elements
     */
    public java.util.Enumeration enumerateConfigurable() {
        // The enumeration walks the live list. Changing it during use makes the ArrayList iterator
        // throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_configurableList.iterator());
    }

    /**
     * Method getConfigurable.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.drabenix.util.config.dataobject.Configurable at the given
     * index
     */
    public com.drabenix.util.config.dataobject.Configurable getConfigurable(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > _configurableList.size()) {
            throw new IndexOutOfBoundsException();
        }

        // Every insert path takes a Configurable, so the cast holds. A stored null returns null.
        return (com.drabenix.util.config.dataobject.Configurable) _configurableList.get(index);
    }

    /**
     * Method getConfigurable.Returns the contents of the
     * collection in an Array.  <p>Note:  Just in case the
     * collection contents are changing in another thread, we pass
     * a 0-length Array of the correct type into the API call. 
     * This way we <i>know</i> that the Array returned is of
     * exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.drabenix.util.config.dataobject.Configurable[] getConfigurable(
    ) {
        com.drabenix.util.config.dataobject.Configurable[] array = 
            new com.drabenix.util.config.dataobject.Configurable[0];
        // A zero-length argument makes toArray allocate an array of exactly the list size. An
        // empty list gives an empty array, and edits to the result leave the list untouched.
        return (com.drabenix.util.config.dataobject.Configurable[]) this._configurableList.toArray(array);
    }

    /**
     * Method getConfigurableCount.
     * 
     * @return the size of this collection
     */
    public int getConfigurableCount(
    ) {
        return this._configurableList.size();
    }

    /**
     * Returns the value of field 'id'. The field 'id' has the
     * following description: id value
     * 
     * @return the value of field 'Id'.
     */
    public java.lang.String getId() {
        return this._id;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException becomes false; any other exception still propagates.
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
        // Castor validates by default before writing, so an invalid tree fails here with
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
     * Method removeConfigurable.
     * 
     * @param vConfigurable
     * @return true if the object was removed from the collection.
     */
    public boolean removeConfigurable(
            final com.drabenix.util.config.dataobject.Configurable vConfigurable) {
        // Only the first match is removed. Configurable does not override equals, so a match must
        // be the same object.
        boolean removed = _configurableList.remove(vConfigurable);
        return removed;
    }

    /**
     * 
     * 
     * @param index
     * @param vConfigurable
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setConfigurable(
            final int index,
            final com.drabenix.util.config.dataobject.Configurable vConfigurable)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > _configurableList.size()) {
            throw new IndexOutOfBoundsException();
        }
        // The entry is replaced in place, so the size stays the same and the other entries keep
        // their positions.
        _configurableList.set(index, vConfigurable);
    }

    /**
     * 
     * 
     * @param configurableArray
     */
    public void setConfigurable(
            final com.drabenix.util.config.dataobject.Configurable[] configurableArray) {
        //-- copy array
        _configurableList.clear();

        // The list is cleared before the loop, so a null array empties it and then throws
        // NullPointerException. Elements are shared with the array, not copied.
        for (int i = 0; i < configurableArray.length; i++) {
                this._configurableList.add(configurableArray[i]);
        }
    }

    /**
     * Sets the value of field 'id'. The field 'id' has the
     * following description: id value
     * 
     * @param id the value of field 'id'.
     */
    public void setId(
            final java.lang.String id) {
        // Null is stored as given.
        this._id = id;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.drabenix.util.config.dataobject.Root
     */
    public static com.drabenix.util.config.dataobject.Root unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor is asked for exactly this class, so the cast holds.
        return (com.drabenix.util.config.dataobject.Root) Unmarshaller.unmarshal(com.drabenix.util.config.dataobject.Root.class, reader);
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
        // A fresh Validator per call means nothing carries over between calls.
        validator.validate(this);
    }

}
