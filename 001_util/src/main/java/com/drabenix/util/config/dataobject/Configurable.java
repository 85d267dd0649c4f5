package com.drabenix.util.config.dataobject;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Configurable.
 */
public class Configurable implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Id of a Configurable.
     */
    private java.lang.String _id;

    /**
     * Holder for Instance elements
     */
    private java.util.ArrayList _instanceList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Configurable() {
        super();
        // The list is created here and never reassigned, so no accessor needs a null check. A new
        // object starts with zero instances and a null id.
        this._instanceList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Appends the given Instance to the collection.
     * 
     * @param vInstance
     */
    public void addInstance(
            final com.drabenix.util.config.dataobject.Instance vInstance)
    throws java.lang.IndexOutOfBoundsException {
        // Null and duplicate instances are both accepted, and the same object may appear more than
        // once.
        _instanceList.add(vInstance);
    }

    /**
     * 
     * 
     * @param index
     * @param vInstance
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addInstance(
            final int index,
            final com.drabenix.util.config.dataobject.Instance vInstance)
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList accepts 0 through size here, and an index equal to the size appends. Later
        // elements shift one place right: adding at 1 in a list of three moves the old entries at
        // 1 and 2 to 2 and 3.
        _instanceList.add(index, vInstance);
    }

    /**
     * Method clearInstance.
     */
    public void clearInstance() {
        _instanceList.clear();
    }

    /**
     * Method enumerateInstance.
     * 
     * @return an Enumeration over all
     * com.drabenix.util.config.dataobject.Instance elements
     */
    public java.util.Enumeration enumerateInstance() {
        // The enumeration walks the live list. Adding or removing instances while it is in use
        // makes the ArrayList iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_instanceList.iterator());
    }

    /**
     * Returns the value of field 'id'. The field 'id' has the
     * following description: Id of a Configurable
     * 
     * @return the value of field 'Id'.
     */
    public java.lang.String getId() {
        return this._id;
    }

    /**
     * Method getInstance.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.drabenix.util.config.dataobject.Instance at the given index
     */
    public com.drabenix.util.config.dataobject.Instance getInstance(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > _instanceList.size()) {
            throw new IndexOutOfBoundsException();
        }

        // Only the typed add and set methods insert into the list, so the cast holds. A null
        // element comes back as null.
        return (com.drabenix.util.config.dataobject.Instance) _instanceList.get(index);
    }

    /**
     * Method getInstance.Returns the contents of the collection in
     * an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.drabenix.util.config.dataobject.Instance[] getInstance(
    ) {
        com.drabenix.util.config.dataobject.Instance[] array = 
            new com.drabenix.util.config.dataobject.Instance[0];
        // Given a zero-length argument, toArray allocates a new array of exactly the list size. An
        // empty list yields an empty array, not null, and writing into the result leaves the list
        // unchanged.
        return (com.drabenix.util.config.dataobject.Instance[]) this._instanceList.toArray(array);
    }

    /**
     * Method getInstanceCount.
     * 
     * @return the size of this collection
     */
    public int getInstanceCount(
    ) {
        return this._instanceList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException is turned into false; any other exception from validation
            // still propagates.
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
        // Castor's static marshal validates before writing by default, so an invalid object
        // surfaces here as ValidationException.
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
     * Method removeInstance.
     * 
     * @param vInstance
     * @return true if the object was removed from the collection.
     */
    public boolean removeInstance(
            final com.drabenix.util.config.dataobject.Instance vInstance) {
        // Only the first matching entry is removed. Instance does not override equals, so an entry
        // matches only if it is the same object.
        boolean removed = _instanceList.remove(vInstance);
        return removed;
    }

    /**
     * Sets the value of field 'id'. The field 'id' has the
     * following description: Id of a Configurable
     * 
     * @param id the value of field 'id'.
     */
    public void setId(
            final java.lang.String id) {
        this._id = id;
    }

    /**
     * 
     * 
     * @param index
     * @param vInstance
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setInstance(
            final int index,
            final com.drabenix.util.config.dataobject.Instance vInstance)
    throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index > _instanceList.size()) {
            throw new IndexOutOfBoundsException();
        }
        // The entry is replaced in place, so the size stays the same and nothing shifts.
        _instanceList.set(index, vInstance);
    }

    /**
     * 
     * 
     * @param instanceArray
     */
    public void setInstance(
            final com.drabenix.util.config.dataobject.Instance[] instanceArray) {
        //-- copy array
        _instanceList.clear();

        // The clear above runs first, so a null array throws NullPointerException with the list
        // already emptied. Elements are copied by reference, so later changes to the array do not
        // reach the list.
        for (int i = 0; i < instanceArray.length; i++) {
                this._instanceList.add(instanceArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.drabenix.util.config.dataobject.Configurable
     */
    public static com.drabenix.util.config.dataobject.Configurable unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast holds because Castor is asked for exactly this class.
        return (com.drabenix.util.config.dataobject.Configurable) Unmarshaller.unmarshal(com.drabenix.util.config.dataobject.Configurable.class, reader);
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
        // A new Validator is made on every call, so no state carries over between calls.
        validator.validate(this);
    }

}
